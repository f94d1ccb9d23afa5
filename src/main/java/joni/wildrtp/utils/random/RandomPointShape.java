package joni.wildrtp.utils.random;

import java.util.concurrent.ThreadLocalRandom;

/**
 * The area around a centre that random points are taken from. A point's distance from the centre
 * lies between min and max: CIRCLE measures it straight, SQUARE as the larger of |dx| and |dz|.
 */
public enum RandomPointShape {
    CIRCLE,
    SQUARE;

    /**
     * Returns {x, z}.
     */
    public int[] randomPoint(int centerX, int centerZ, int min, int max) {
        ThreadLocalRandom random = ThreadLocalRandom.current();
        if (this == CIRCLE) {
            // The square root spreads the points evenly over the ring's area.
            double distance = Math.sqrt(random.nextDouble() * ((double) max * max - (double) min * min) + (double) min * min);
            double angle = random.nextDouble() * 2 * Math.PI;
            return new int[] {centerX + (int) Math.round(distance * Math.cos(angle)), centerZ + (int) Math.round(distance * Math.sin(angle))};
        }
        int distance = random.nextInt(min, max + 1);
        int along = random.nextInt(-distance, distance + 1);
        int side = random.nextBoolean() ? distance : -distance;
        return random.nextBoolean()
                ? new int[] {centerX + side, centerZ + along}
                : new int[] {centerX + along, centerZ + side};
    }
}
