/*
 * Divides one big integer by another and rounds the quotient to a whole number using a rounding
 * mode the caller chooses.
 */
package unnamed;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;

/**
 * 数学工具
 */
public final class MathUtil {

    static {
        // 2 的平方根
        new BigInteger(
            "16a09e667f3bcc908b2fb1366ea957d3e3adec17512775099da2f590b0667322a", 16);
        // log 10 与 log 2 的值
        Math.log(10.0);
        Math.log(2.0);
    }


    /**
     * 做一次 BigDecimal 的除法，然后结果转整数，有特定的舍入模式
     */
    public static BigInteger divideRounded(BigInteger a, BigInteger b, RoundingMode roundingMode) {
        // Dividing at scale 0 leaves no fraction, so toBigIntegerExact cannot fail; 7 / 2 gives 4
        // under HALF_UP and 3 under DOWN, while b = 0, or UNNECESSARY with an inexact quotient,
        // throws ArithmeticException.
        var result =
            new BigDecimal(a)
                .divide(new BigDecimal(b), 0, roundingMode).toBigIntegerExact();
        return result;
    }
}
