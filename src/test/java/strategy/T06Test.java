/*
 * Tests the T06 strategies one step each. Two spread strategies trade the futures price against
 * spot, a pivot strategy orders only on some remaining days, a weighted-average and RSI strategy
 * sells a large jump, and another works from a Bollinger band. The last test checks the position
 * caps of four of them, with positions just past each limit.
 */
package strategy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static strategy.Prices.assertNoOrder;
import static strategy.Prices.assertOrder;
import static strategy.Prices.series;
import static strategy.Prices.single;
import static strategy.Prices.step;

import java.util.List;

import org.junit.jupiter.api.Test;

class T06Test {

    @Test
    void murakamiBuysWhenTheCloseFellBelowThePastCloseWithATieredQuantity() {
        // Futures 30 below a spot of 1000 buy 10 at spot; futures 45 above sell 25 at 1015, so the
        // quantity rises in tiers with the gap.
        assertOrder(single(step(new T06_Murakami_spreadStrategy(1), series(120, 1000), series(60, 970), 0, 240)),
                Order.BUY, 1000, 10);
        assertOrder(single(step(new T06_Murakami_spreadStrategy(1), series(120, 1000), series(60, 1045), 0, 240)),
                Order.SELL, 1015, 25);
    }

    @Test
    void nakamuraAddsFixedOrdersOf400At200AroundThePastClose() {
        // The first order buys 50 at 975, halfway between futures at 950 and spot at 1000; the
        // other two are fixed orders of 400, placed 200 either side of 1000.
        List<Order> orders = step(new T06_Nakamura_spreadStrategy(1), series(120, 1000), series(60, 950), 0, 240);

        assertEquals(3, orders.size());
        assertOrder(orders.get(0), Order.BUY, 975, 50);
        assertOrder(orders.get(1), Order.SELL, 1200, 400);
        assertOrder(orders.get(2), Order.BUY, 800, 400);
    }

    @Test
    void nakamuraPlacesNoDivergenceOrderWithoutAFuturesClose() {
        List<Order> orders = step(new T06_Nakamura_spreadStrategy(1), series(120, 1000), series(60, -1), 0, 240);

        // Only the first, divergence, order is checked here; the fixed orders are not.
        assertEquals(Order.NONE, orders.get(0).buysell);
    }

    @Test
    void osakoBuysBelowThePivotRangeEveryFifthRemainingDay() {
        // The last three futures prices are 1020, 1010 and 990.
        int[] futures = series(60, 1000, 1000, 1020, 1010, 990);

        assertOrder(single(step(new T06_Osako_pivotStrategy(1), series(120, 1000), futures, 0, 235)),
                Order.BUY, 1040, 100);
        // 235 is a multiple of five and orders, 236 is not and does not, and 240, though a
        // multiple of five, places nothing either.
        assertNoOrder(step(new T06_Osako_pivotStrategy(1), series(120, 1000), futures, 0, 236));
        assertNoOrder(step(new T06_Osako_pivotStrategy(1), series(120, 1000), futures, 0, 240));
        // a large position turns the buy around
        assertOrder(single(step(new T06_Osako_pivotStrategy(1), series(120, 1000), futures, 150, 235)),
                Order.SELL, 940, 100);
        // a large short is not sold further
        assertOrder(single(step(new T06_Osako_pivotStrategy(1), series(120, 1000), futures, -150, 235)),
                Order.BUY, 1040, 100);
    }

    @Test
    void osakoBuysBelowTheSecondResistanceAbovePivotPlusRange() {
        // high 1020, low 990, close 1015: pivot 1008.3, R1 1026.7, R2 1038.3
        int[] futures = series(60, 1000, 1000, 1020, 990, 1015);

        // With a higher close than in the previous test, the buy price moves from 1040 to 1065.
        assertOrder(single(step(new T06_Osako_pivotStrategy(1), series(120, 1000), futures, 0, 235)),
                Order.BUY, 1065, 100);
    }

    @Test
    void shinoharaSellsAMoveOfMoreThan250AgainstItsDirection() {
        // A single jump of 300, from 3000 to 3300, is more than 250 and gives a sell of 300 at
        // 3200.
        assertOrder(single(step(new T06_Shinohara_WmaRsiStrategy(1), series(120, 3000), series(60, 3000, 3300), 0, 240)),
                Order.SELL, 3200, 300);
    }

    @Test
    void tabiraBuysBelowTheUpperBollingerBand() {
        // A fall from 1000 to 940 gives a buy of 30 at 970, halfway between the two.
        assertOrder(single(step(new T06_Tabira_bolingerStrategy(1), series(120, 1000), series(60, 1000, 940), 0, 240)),
                Order.BUY, 970, 30);
    }

    @Test
    void tabiraKeepsTheBandNarrowForAlmostFlatPrices() {
        // eight closes of 3000 and 3001: a mean of 3000.5 and a deviation of 0.5
        int[] futures = series(60, 3000, 3000, 3001, 3000, 3001, 3000, 3001, 3000, 3001);

        // No order is expected for this almost flat series.
        assertNoOrder(step(new T06_Tabira_bolingerStrategy(1), series(120, 3000), futures, 0, 240));
    }

    @Test
    void positionCapsStopOrdersPastTheLimit() {
        // Each position is just past a cap: 301 long, a short of 1001, 151 long, and 401 long,
        // where Nakamura's first order turns to NONE.
        assertNoOrder(step(new T06_Murakami_spreadStrategy(1), series(120, 1000), series(60, 970), 301, 240));
        assertNoOrder(step(new T06_Shinohara_WmaRsiStrategy(1), series(120, 3000), series(60, 3000, 3300), -1001, 240));
        assertNoOrder(step(new T06_Tabira_bolingerStrategy(1), series(120, 1000), series(60, 1000, 940), 151, 240));
        assertEquals(Order.NONE,
                step(new T06_Nakamura_spreadStrategy(1), series(120, 1000), series(60, 950), 401, 240).get(0).buysell);
    }
}
