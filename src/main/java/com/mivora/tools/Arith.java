/*
 * Multiplies doubles through their decimal strings, so 0.1 × 3 gives 0.3 rather than
 * 0.30000000000000004.
 */
package com.mivora.tools;

import java.math.BigDecimal;

/**
 * 精确的浮点数运算
 */
public class Arith {

    /**
     * 精确的乘法运算
     */
    public static double mul(double v1, double v2) {
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.multiply(b2).doubleValue();
    }
}
