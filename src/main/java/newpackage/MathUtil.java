package newpackage;

// CLDC 1.1's Math has no atan, so the game carries its own.
final class MathUtil {
    /**
     * The arctangent in radians, from -pi/2 to pi/2. Arguments beyond 1 use
     * atan(x) = pi/2 - atan(1/x); the rest are halved twice with
     * atan(x) = 2 atan(x / (1 + sqrt(1 + x * x))) and summed as a series.
     */
    static double atan(double x) {
        if (x < 0.0) {
            return -atan(-x);
        }
        if (x > 1.0) {
            return Math.PI / 2.0 - atan(1.0 / x);
        }
        double t = x;
        for (int i = 0; i < 2; i++) {
            t = t / (1.0 + Math.sqrt(1.0 + t * t));
        }
        // |t| <= tan(pi/16), so the series converges fast.
        double sum = 0.0;
        double power = t;
        double square = t * t;
        for (int n = 1; n < 40; n += 2) {
            sum += (n % 4 == 1 ? power : -power) / n;
            power *= square;
        }
        return sum * 4.0;
    }
}
