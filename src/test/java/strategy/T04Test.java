/*
 * Tests the T04 strategies, which compare a 5-step average of futures with a 15-step one. They
 * sell or buy 200 at the latest futures price when the short average leaves a band; inside the
 * band, the larger move from its average sets the side.
 */
package strategy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static strategy.Prices.assertNoOrder;
import static strategy.Prices.assertOrder;
import static strategy.Prices.series;
import static strategy.Prices.single;
import static strategy.Prices.step;

import org.junit.jupiter.api.Test;

class T04Test {

    /** Futures at 3000 for 10 steps, then at last for 5: the 5-step average against the 15-step one. */
    private static int[] futuresMovingTo(int last) {
        return series(60, 3000, last, last, last, last, last);
    }

    @Test
    void testStrategySellsWhenTheShortAverageRisesAboveTenPercent() {
        // After the move to 3500 the 15-step average is (10 × 3000 + 5 × 3500) / 15 ≈ 3167, and
        // 3500 is about 10.5% above it.
        assertOrder(single(step(new T04_TestStrategy(1), series(120, 3000), futuresMovingTo(3500), 0, 240)),
                Order.SELL, 3500, 200);
    }

    @Test
    void testStrategy2BuysWhenTheShortAverageFallsBelowFivePercent() {
        // (10 × 3000 + 5 × 2700) / 15 = 2900, and 2700 is about 6.9% below it.
        assertOrder(single(step(new T04_TestStrategy2(1), series(120, 3000), futuresMovingTo(2700), 0, 240)),
                Order.BUY, 2700, 200);
    }

    @Test
    void testStrategy3SellsWhenTheShortAverageRisesAboveFivePercent() {
        // (10 × 3000 + 5 × 3300) / 15 = 3100, and 3300 is about 6.5% above it.
        assertOrder(single(step(new T04_TestStrategy3(1), series(120, 3000), futuresMovingTo(3300), 0, 240)),
                Order.SELL, 3300, 200);
    }

    @Test
    void insideTheBandTheLargerMoveFromItsAverageSetsTheSide() {
        // spot moved 80 from its 5-step average, futures not at all
        Order order = single(step(new T04_TestStrategy(1), series(120, 3000, 3100), series(60, 3000), 0, 240));

        assertEquals(Order.BUY, order.buysell);
        assertTrue(Math.abs(order.price - 3050) <= 100, "price " + order.price);
        assertTrue(order.quant >= 30 && order.quant <= 75, "quant " + order.quant);
    }

    @Test
    void noOrderPastThePositionCapOrWithoutFuturesPrices() {
        // 301 is past the position cap, and futures of 0 leave no prices to work from.
        assertNoOrder(step(new T04_TestStrategy3(1), series(120, 3000, 3100), series(60, 3000), 301, 240));
        assertNoOrder(step(new T04_TestStrategy(1), series(120, 3000), series(60, 0), 0, 240));
    }
}
