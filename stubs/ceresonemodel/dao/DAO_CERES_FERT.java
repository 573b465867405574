// Stand-in for the ceresonemodel client of the fertilizer recommendations REST API: same local database as DAO_DATACERES.
package ceresonemodel.dao;

public class DAO_CERES_FERT extends DAO_DATACERES {
}
