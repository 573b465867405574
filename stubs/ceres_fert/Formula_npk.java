// Stand-in for the data class of an NPK fertilizer formula (table formula_npk).
package ceres_fert;

import java.util.Comparator;
import java.util.List;
import lombok.Data;

@Data
public class Formula_npk {
    private String descricao;
    private double n;
    private double p;
    private double k;

    // The formula whose N:P:K proportion is closest to the one asked.
    public static Formula_npk buscaFormula(List<Formula_npk> formulas, long n, long p, long k) {
        return formulas.stream().min(Comparator.comparingDouble(f -> distancia(f.n, f.p, f.k, n, p, k))).orElse(null);
    }

    private static double distancia(double n, double p, double k, double n2, double p2, double k2) {
        double total = Math.max(n + p + k, 1e-9), total2 = Math.max(n2 + p2 + k2, 1e-9);
        return Math.pow(n / total - n2 / total2, 2) + Math.pow(p / total - p2 / total2, 2) + Math.pow(k / total - k2 / total2, 2);
    }

    @Override
    public String toString() {
        return descricao;
    }
}
