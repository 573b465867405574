/*
 * Wraps the inherited get call so callers pass only method, endpoint and body, with the final flag
 * fixed to true.
 */
package zenlevex.dao;

import ceresonemodel.dao.DAO_DATACERES;

public class DAO_FERT_DATACERES extends DAO_DATACERES {
    public String getJSon(String method, String endpoint, String body) throws Exception {
        return super.get(method, endpoint, body, true);
    }

}
