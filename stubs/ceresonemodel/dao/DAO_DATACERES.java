// Stand-in for the client of the PostgREST-style soil analysis API: answers its paths from PostgreSQL at ZENLEVEX_DB.
package ceresonemodel.dao;

import com.aventrix.jnanoid.jnanoid.NanoIdUtils;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

public class DAO_DATACERES {
    private static final String URL = System.getenv().getOrDefault("ZENLEVEX_DB",
            "jdbc:postgresql://localhost:5432/zenlevex?user=postgres&password=postgres");
    private static final ObjectMapper MAPPER = new ObjectMapper()
            .disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES)
            .disable(SerializationFeature.WRITE_DATES_AS_TIMESTAMPS);

    public String get(String method, String endpoint, String body, boolean json) throws Exception {
        String[] path = endpoint.split("\\?", 2);
        List<String> values = new ArrayList<>();
        String sql;
        if ("POST".equals(method)) {
            sql = "insert into " + path[0] + " select * from json_populate_record(null::" + path[0] + ", ?::json)";
            values.add(body);
        } else {
            String where = "", order = "";
            for (String param : path.length > 1 ? path[1].split("&") : new String[0]) {
                String[] pair = param.split("=", 2);
                if (pair[0].equals("order")) {
                    order = " order by " + pair[1];
                } else {
                    where += (where.isEmpty() ? " where " : " and ") + pair[0] + "::text = ?";
                    values.add(URLDecoder.decode(pair[1].substring(pair[1].indexOf('.') + 1), StandardCharsets.UTF_8));
                }
            }
            sql = "select coalesce(json_agg(t), '[]') from (select * from " + path[0] + where + order + ") t";
        }
        try (Connection connection = DriverManager.getConnection(URL);
             PreparedStatement statement = connection.prepareStatement(sql)) {
            for (int i = 0; i < values.size(); i++) {
                statement.setString(i + 1, values.get(i));
            }
            if (!statement.execute()) {
                return "";
            }
            ResultSet result = statement.getResultSet();
            result.next();
            return result.getString(1);
        }
    }

    public <T> T[] listObject(Class<T[]> type, String endpoint) throws Exception {
        return MAPPER.readValue(get("GET", endpoint, null, true), type);
    }

    public void includeObject(Object object, String table) throws Exception {
        get("POST", table, MAPPER.writeValueAsString(object), true);
    }

    public String nanoid() {
        return NanoIdUtils.randomNanoId();
    }
}
