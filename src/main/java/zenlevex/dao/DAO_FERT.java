/*
 * Wraps the inherited get call so callers pass only method, endpoint and body, with the final flag
 * fixed to true.
 */
package zenlevex.dao;

import ceresonemodel.dao.DAO_CERES_FERT;

public class DAO_FERT extends DAO_CERES_FERT {
    public String getJSon(String method, String endpoint, String body) throws Exception {
        return super.get(method, endpoint, body, true);
    }
}
