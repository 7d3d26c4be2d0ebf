/*
 * Tests the MACD, classifier, logistic and psychological-line strategies. The MACD variants are
 * driven by a small step in the last futures or spot prices, and their quantities are checked only
 * within a range. The classifier strategies are stepped on an odd remaining day, and the logistic
 * ones get a curve built here. The last test calls the psychological-line signals directly.
 */
package strategy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static strategy.Prices.assertNear;
import static strategy.Prices.assertNoOrder;
import static strategy.Prices.printed;
import static strategy.Prices.ramp;
import static strategy.Prices.series;
import static strategy.Prices.single;
import static strategy.Prices.step;

import org.junit.jupiter.api.Test;

class T05Test {

    /** Flat at 3000, then 3020 for the last two steps: the MACD turns up from zero. */
    private static final int[] STEP_UP = series(60, 3000, 3020, 3020);

    /**
     * Checks side and price exactly, but only a range for the quantity.
     */
    private static void assertOrder(Order order, int buysell, int price, int minQuant, int maxQuant) {
        assertEquals(Order.buySellToString(buysell) + " " + price,
                Order.buySellToString(order.buysell) + " " + order.price);
        assertTrue(order.quant >= minQuant && order.quant <= maxQuant, "quant " + order.quant);
    }

    /** Futures on a logistic curve toward 4000, rising or mirrored to fall. */
    private static int[] logisticFutures(boolean rising) {
        int[] futures = new int[60];
        for (int t = 0; t < 60; t++) {
            // At t = 49 the curve is 4000 / (1 + 1/3) = 3000; at t = 59 it is 4000 / (1 + e^-0.5 /
            // 3) ≈ 3327, the last price the logistic tests expect to be near.
            double price = 4000 / (1 + Math.exp(-0.05 * (t - 49)) / 3);
            // Mirrored about 3000, so the falling curve ends at 6000 - 3327 = 2673.
            futures[t] = (int) Math.round(rising ? price : 6000 - price);
        }
        return futures;
    }

    @Test
    void fmacdBuysARisingFuturesMacdAtTheSpotPrice() {
        // The buy is priced at the spot of 3020, not at a futures price.
        assertOrder(single(step(new T05_FMACDStrategy(1), series(120, 3020), STEP_UP, 0, 240)), Order.BUY, 3020, 15, 50);
    }

    @Test
    void fmacd0TradesOnlyWhenTheMacdCrossesZero() {
        // STEP_UP takes the MACD from zero to above it, a crossing, so FMACDStrategy0 buys.
        assertOrder(single(step(new T05_FMACDStrategy0(1), series(120, 3020), STEP_UP, 0, 240)), Order.BUY, 3020, 15, 50);
        // both MACD points above zero
        assertNoOrder(step(new T05_FMACDStrategy0(1), series(120, 3020), series(60, 3000, 3020, 3020, 3020), 0, 240));
    }

    @Test
    void fmacd2SellsAFallingFuturesMacd() {
        assertOrder(single(step(new T05_FMACDStrategy2(1), series(120, 2980), series(60, 3000, 2980, 2980), 0, 240)),
                Order.SELL, 2980, 15, 50);
    }

    @Test
    void macdBuysARisingSpotMacd() {
        // The spot step drives this strategy; futures stay flat at 2000.
        assertOrder(single(step(new T05_MACDStrategy(1), series(120, 3000, 3020, 3020), series(60, 2000), 0, 240)),
                Order.BUY, 3020, 15, 50);
    }

    @Test
    void imacdSellsARisingSpotMacd() {
        // The same rising spot MACD that MACDStrategy buys is sold here.
        assertOrder(single(step(new T05_IMACDStrategy(1), series(120, 3000, 3020, 3020), series(60, 2000), 0, 240)),
                Order.SELL, 3020, 15, 50);
    }

    @Test
    void macdFamilyPlacesNoOrderWhileMacdStaysBelowItsSignal() {
        // three steps of 2980 after 3000: MACD falls from 0 to -1.1 and -3.2, below its signal on both
        int[] fall = series(60, 3000, 2980, 2980, 2980);
        // Each variant gets the fall it reads: futures for the F variants and spot for the others,
        // with flat futures.
        int[] spotFall = series(120, 3000, 2980, 2980, 2980);

        assertNoOrder(step(new T05_FMACDStrategy(1), series(120, 2980), fall, 0, 240));
        assertNoOrder(step(new T05_FMACDStrategy2(1), series(120, 2980), fall, 0, 240));
        assertNoOrder(step(new T05_MACDStrategy(1), spotFall, series(60, 2000), 0, 240));
        assertNoOrder(step(new T05_IMACDStrategy(1), spotFall, series(60, 2000), 0, 240));
        assertNoOrder(step(new T05_MACDStrategy02(1), spotFall, series(60, 2000), 0, 240));
    }

    @Test
    void macd02PullsTheBidBackTenPercentWhenMacdAndSignalAreAboveZero() {
        // With MACD and signal both above zero, the bid drops 10% from 3020: 3020 × 0.9 = 2718.
        assertOrder(single(step(new T05_MACDStrategy02(1), series(120, 3000, 3020, 3020), series(60, 2000), 0, 240)),
                Order.BUY, 2718, 15, 50);
    }

    @Test
    void macdPositionCapAndSetParameters() {
        int[] spot = series(120, 3000, 3020, 3020);
        // A position of 31 is past the default cap; MaxPosition=100 lifts the cap, and equal
        // MinQuant and MaxQuant fix the quantity at 5.
        assertNoOrder(step(new T05_MACDStrategy(1), spot, series(60, 2000), 31, 240));

        T05_MACDStrategy macd = new T05_MACDStrategy(1);
        macd.setParameters(new String[] {"MaxPosition=100", "MinQuant=5", "MaxQuant=5"});
        assertOrder(single(step(macd, spot, series(60, 2000), 31, 240)), Order.BUY, 3020, 5, 5);
    }

    @Test
    void setParametersReportsAnUnknownNameWithMessage() {
        // printed swaps System.out during the call so the message can be checked; both the MACD
        // and Psycho4 strategies must report the unknown name.
        String out = printed(() -> new T05_MACDStrategy(1).setParameters(new String[] {"Speed=3"}));
        assertTrue(out.contains("Unknown parameter:Speed"), out);

        out = printed(() -> new T05_Psycho4Strategy(1).setParameters(new String[] {"Speed=3"}));
        assertTrue(out.contains("Unknown parameter:Speed"), out);
    }

    /** The classifier winner picks HighUP, HighDOWN or Kairi; each orders 10 to 50 near futures. */
    private static void assertClassifierOrder(Strategy strategy) {
        // an odd remaining day: no classifier update, the winner orders
        Order order = single(step(strategy, series(120, 2900), series(60, 3000), 0, 239));

        assertTrue(order.buysell == Order.BUY || order.buysell == Order.SELL, "side " + order.buysell);
        assertNear(3000, order.price, 100);
        // Side, price and quantity are checked as ranges because the winning sub-strategy is not
        // asserted.
        assertTrue(order.quant >= 10 && order.quant <= 50, "quant " + order.quant);
    }

    @Test
    void fireModoki3OrdersThroughItsClassifierWinner() {
        assertClassifierOrder(new T05_FireModoki3Strategy(1));
    }

    @Test
    void fireModoki4OrdersThroughItsClassifierWinner() {
        assertClassifierOrder(new T05_FireModoki4Strategy(1));
    }

    @Test
    void fireModoki5OrdersThroughItsClassifierWinner() {
        assertClassifierOrder(new T05_FireModoki5Strategy(1));
    }

    @Test
    void kairiSizesItsOrderByTheWholeLongPositionOnEitherSide() {
        int[] spot = series(120, 3000);
        // Kairi is an inner class, so it is built from an outer instance, and its getOrder is
        // called directly with a position of 100.
        Order[] orders = {
            new T05_FireModoki3Strategy(1).new Kairi(1).getOrder(spot, series(60, 3030), 100, 0, 239),
            new T05_FireModoki4Strategy(1).new Kairi(1).getOrder(spot, series(60, 3030), 100, 0, 239),
            new T05_FireModoki4Strategy(1).new Kairi(1).getOrder(spot, series(60, 2970), 100, 0, 239),
            new T05_FireModoki5Strategy(1).new Kairi(1).getOrder(spot, series(60, 2970), 100, 0, 239)};
        // Futures 30 above spot sell, and futures 30 below spot buy.
        int[] sides = {Order.SELL, Order.SELL, Order.BUY, Order.BUY};

        for (int i = 0; i < orders.length; i++) {
            assertEquals(sides[i], orders[i].buysell);
            // The bounds 110 to 150 are the position of 100 plus the 10 to 50 of a plain
            // classifier order.
            assertTrue(orders[i].quant >= 110 && orders[i].quant <= 150, "quant " + orders[i].quant);
        }
    }

    @Test
    void firstLogisticBuysAForecastRise() {
        // The rising logistic curve ends at 3327, and the buy is priced near it.
        Order order = single(step(new T05_FirstLogisticStrategy(1), series(120, 3000), logisticFutures(true), 0, 240));

        assertEquals(Order.BUY, order.buysell);
        assertNear(3327, order.price, 100);
    }

    @Test
    void firstLogisticFirstSellsALongPositionWhenFuturesRunAboveSpot() {
        Order order = single(step(new T05_FirstLogisticStrategy(1), series(120, 3000), series(60, 3060), 30, 240));

        assertEquals(Order.SELL, order.buysell);
        assertNear(3060, order.price, 100);
        // With a long position of 30 and futures 60 above spot, the bounds 40 to 80 equal 30 plus
        // 10 to 50.
        assertTrue(order.quant >= 40 && order.quant <= 80, "quant " + order.quant);
    }

    @Test
    void secondLogisticBuysAForecastRiseAndSellsAForecastFall() {
        Order buy = single(step(new T05_SecondLogisticStrategy(1), series(120, 3000), logisticFutures(true), 0, 240));
        assertEquals(Order.BUY, buy.buysell);
        assertNear(3327, buy.price, 100);

        Order sell = single(step(new T05_SecondLogisticStrategy(1), series(120, 3000), logisticFutures(false), 0, 240));
        assertEquals(Order.SELL, sell.buysell);
        // The falling curve ends at 2673, where the sell is priced.
        assertNear(2673, sell.price, 100);
    }

    @Test
    void logisticStrategiesStopPastAShortOf300() {
        // A short of 301 is past the cap of 300 for both logistic strategies, even on a forecast
        // fall.
        int[] spot = series(120, 2700);
        assertNoOrder(step(new T05_SecondLogisticStrategy(1), spot, logisticFutures(false), -301, 240));
        assertNoOrder(step(new T05_FirstLogisticStrategy(1), spot, logisticFutures(false), -301, 240));
    }

    @Test
    void psycho4BuysFallingFuturesBelowSpotAndSellsRisingOnesAbove() {
        // ramp with a change of -10 falls from 3470 to 2880; falling futures below spot buy at
        // 2908, and futures rising to 3120 above spot sell at 3088.
        assertOrder(single(step(new T05_Psycho4Strategy(1), series(120, 3000), ramp(60, 2880, -10), 0, 240)),
                Order.BUY, 2908, 10, 50);
        assertOrder(single(step(new T05_Psycho4Strategy(1), series(120, 3000), ramp(60, 3120, 10), 0, 240)),
                Order.SELL, 3088, 10, 50);
    }

    @Test
    void psychologicalLinesCountTheRisesAndFallsOfTheLast12Steps() {
        // 13 steps back a rise that does not count, then 4 rises and 8 falls
        int[] futures = series(60, 3000, 3000, 3010, 3020, 3030, 3020, 3030, 3020, 3010, 3000, 2990, 2980, 2970, 2980, 2970);
        int[] spot = series(120, 3000);

        // Four rises: a value of 4 signals and 3 does not; eight falls: a value of 8 signals and 7
        // does not.
        assertTrue(new PsychologicalLine_buy(4).make_signal(spot, futures));
        assertFalse(new PsychologicalLine_buy(3).make_signal(spot, futures));
        assertTrue(new PsychologicalLine_sell(8).make_signal(spot, futures));
        assertFalse(new PsychologicalLine_sell(7).make_signal(spot, futures));
    }
}
