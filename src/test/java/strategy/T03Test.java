/*
 * Tests the T03 strategies. The first scores recent futures moves as expensive or cheap, the
 * second trades futures against spot with a quantity tied to the remaining days, and the third
 * sells toward a short target at a peak of its average. The third keeps state across steps, so its
 * tests drive one instance through a path of days.
 */
package strategy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static strategy.Prices.assertNear;
import static strategy.Prices.assertNoOrder;
import static strategy.Prices.assertOrder;
import static strategy.Prices.series;
import static strategy.Prices.single;
import static strategy.Prices.step;

import java.util.List;

import org.junit.jupiter.api.Test;

class T03Test {

    /** Futures 100 above spot, down 100 over 8 steps and up 100 over 16: a strong "expensive" score. */
    private static final int[] EXPENSIVE = series(60, 3000, 3200, 3000, 3000, 3000, 3000, 3000, 3000, 3000, 3100);

    @Test
    void a0027279aSellsFuturesThatScoreExpensive() {
        // EXPENSIVE ends at 3100 against a flat spot of 3000, giving a sell of the default 100
        // near 3100.
        Order order = single(step(new T03_A0027279aStrategy(1), series(120, 3000), EXPENSIVE, 0, 240));

        assertEquals(Order.SELL, order.buysell);
        assertNear(3100, order.price, 100);
        assertEquals(100, order.quant);
    }

    @Test
    void a0027279aBuysFuturesThatScoreCheap() {
        // The mirror of EXPENSIVE: a fall to 2800 and then 2900 gives a buy near 2900.
        int[] cheap = series(60, 3000, 2800, 3000, 3000, 3000, 3000, 3000, 3000, 3000, 2900);
        Order order = single(step(new T03_A0027279aStrategy(1), series(120, 3000), cheap, 0, 240));

        assertEquals(Order.BUY, order.buysell);
        assertNear(2900, order.price, 100);
    }

    @Test
    void a0027279aLeavesNoContractEntriesOutOfItsScore() {
        // With the first 30 futures entries at -1, or all 60, no order is expected: no-contract
        // entries must not enter the score.
        int[] futures = series(60, 3000);
        for (int i = 0; i < 30; i++) {
            futures[i] = -1;
        }
        assertNoOrder(step(new T03_A0027279aStrategy(1), series(120, 2990), futures, 0, 240));
        assertNoOrder(step(new T03_A0027279aStrategy(1), series(120, 2990), series(60, -1), 0, 240));

        futures = EXPENSIVE.clone();
        // A -1 as the latest futures price is enough to suppress the sell that EXPENSIVE gives on
        // its own.
        futures[59] = -1;
        assertNoOrder(step(new T03_A0027279aStrategy(1), series(120, 3000), futures, 0, 240));
    }

    @Test
    void a0027279aTakesItsQuantityFromSetParameters() {
        T03_A0027279aStrategy strategy = new T03_A0027279aStrategy(1);
        // Parameters come as Name=value strings; equal MinQuant and MaxQuant fix the quantity at
        // 7.
        strategy.setParameters(new String[] {"MinQuant=7", "MaxQuant=7"});

        assertEquals(7, single(step(strategy, series(120, 3000), EXPENSIVE, 0, 240)).quant);
    }

    @Test
    void a0027544kSellsFuturesAboveSpotAndBuysThemBelow() {
        // Futures 30 above spot with 200 days left sell 30; futures 30 below spot with 5 days left
        // buy 200 at the futures price.
        Order sell = single(step(new T03_A0027544kStrategy(1), series(120, 2020), series(60, 2050), 0, 200));
        assertEquals(Order.SELL, sell.buysell);
        assertNear(2050, sell.price, 150);
        assertEquals(30, sell.quant);

        assertOrder(single(step(new T03_A0027544kStrategy(1), series(120, 2080), series(60, 2050), 0, 5)),
                Order.BUY, 2050, 200);
    }

    @Test
    void a0027544kPricesAtSpotWhenNoFuturesContractExists() {
        // Futures at -1 give an order of side NONE, priced at the spot of 2020 and still for 200.
        Order order = single(step(new T03_A0027544kStrategy(1), series(120, 2020), series(60, -1), 0, 5));

        assertOrder(order, Order.NONE, 2020, 200);
    }

    @Test
    void positionCapsStopOrdersPastTheLimit() {
        // A short of 1001 stops the first strategy, and a short of 301 stops the second while 200
        // days remain.
        assertNoOrder(step(new T03_A0027279aStrategy(1), series(120, 3000), EXPENSIVE, -1001, 240));
        assertNoOrder(step(new T03_A0027544kStrategy(1), series(120, 2020), series(60, 2050), -301, 200));
        // the first days are not capped
        assertEquals(Order.SELL,
                single(step(new T03_A0027544kStrategy(1), series(120, 2020), series(60, 2050), -301, 5)).buysell);
    }

    @Test
    void a0027757aSellsTowardAShortTargetAtAPeakOfItsAverage() {
        T03_A0027757aStrategy strategy = new T03_A0027757aStrategy(1);
        int[] path = {3000, 3040, 3080, 3120, 3160, 3200};
        // Six rising days build up the average with no order, each step one remaining day fewer.
        for (int day = 0; day < path.length; day++) {
            assertNoOrder(step(strategy, series(120, path[day]), series(60, path[day]), 0, 240 - day));
        }

        // 10 below the futures price, the whole way from 0 to -200
        assertOrder(single(step(strategy, series(120, 3160), series(60, 3160), 0, 234)), Order.SELL, 3150, 200);
        // On the next day, at a position of -200, the target has been reached and nothing more is
        // ordered.
        assertNoOrder(step(strategy, series(120, 3120), series(60, 3120), -200, 233));
    }

    @Test
    void a0027757aGivesUpATargetNotReachedWithinThreeDays() {
        T03_A0027757aStrategy strategy = new T03_A0027757aStrategy(1);
        int[] path = {3000, 3040, 3080, 3120, 3160, 3200, 3160, 3120, 3080, 3040, 3000};
        for (int day = 0; day < path.length; day++) {
            // Day d is stepped with 240 - d days remaining, as in the previous test.
            List<Order> orders = step(strategy, series(120, path[day]), series(60, path[day]), 0, 240 - day);
            // the target of -200 is set on day 6 and ordered again on the three days after it
            assertEquals(day >= 6 && day <= 9 ? 1 : 0, orders.size(), "orders on day " + day);
        }
    }
}
