/*
 * Checks the market-maker strategies one step at a time through Prices.step, with flat spot and
 * futures series built by Prices.series. Exact quotes are asserted where the price follows from
 * the last price, and only order, sides and price bands where it does not. A futures price of -1,
 * or a spot price of -1 or 0, is treated as missing.
 */
package strategy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static strategy.Prices.assertOrder;
import static strategy.Prices.series;
import static strategy.Prices.single;
import static strategy.Prices.step;

import java.time.Duration;
import java.util.List;

import org.junit.jupiter.api.Test;

class T01MarketMakerTest {

    @Test
    void mm1QuotesOnePercentAroundTheLatestFuturesPrice() {
        // Futures last at 2000, so 1% either side gives a buy at 1980 listed before a sell at
        // 2020; the spot of 1000 is not used.
        List<Order> orders = step(new T01_MarketMakerStrategy_MM1(1), series(120, 1000), series(60, 2000), 0, 240);

        assertEquals(2, orders.size());
        assertOrder(orders.get(0), Order.BUY, 1980, 1);
        assertOrder(orders.get(1), Order.SELL, 2020, 1);
    }

    @Test
    void mm1QuotesAroundSpotWhenNoFuturesContractExists() {
        // A futures price of -1 means no contract, so the quotes fall back to the spot of 1000:
        // 990 and 1010.
        List<Order> orders = step(new T01_MarketMakerStrategy_MM1(1), series(120, 1000), series(60, -1), 0, 240);

        assertOrder(orders.get(0), Order.BUY, 990, 1);
        assertOrder(orders.get(1), Order.SELL, 1010, 1);
    }

    @Test
    void mm1SkipsABuyPriceThatTruncatesToZero() {
        // At a price of 1 the bid 0.99 truncates to 0 and is dropped, while the ask 1.01 truncates
        // to 1, leaving a single sell.
        assertOrder(single(step(new T01_MarketMakerStrategy_MM1(1), series(120, 1), series(60, 1), 0, 240)),
                Order.SELL, 1, 1);
    }

    @Test
    void mm2ShiftsTheSpreadWithTheThirdArgument() {
        // The third argument of step is the position; with 2, the expected quotes against futures
        // at 1000 are 980 and 1000.
        List<Order> orders = step(new T01_MarketMakerStrategy_MM2(1), series(120, 900), series(60, 1000), 2, 240);

        assertOrder(orders.get(0), Order.BUY, 980, 1);
        assertOrder(orders.get(1), Order.SELL, 1000, 1);
    }

    @Test
    void mm3TakesTheSpreadFromACubicOfTheThirdArgument() {
        List<Order> orders = step(new T01_MarketMakerStrategy_MM3(1), series(120, 900), series(60, 1000), 2, 240);

        assertOrder(orders.get(0), Order.BUY, 988, 1);
        assertOrder(orders.get(1), Order.SELL, 1009, 1);
    }

    @Test
    void mrSellsTheHigherAndBuysTheLowerOfTwoPricesAroundSpot() {
        List<Order> orders = step(new T01_MarketMakerStrategy_MR(7), series(120, 3000), series(60, 5000), 0, 240);

        assertEquals(2, orders.size());
        Order sell = orders.get(0);
        Order buy = orders.get(1);
        assertEquals(Order.SELL, sell.buysell);
        assertEquals(Order.BUY, buy.buysell);
        assertTrue(sell.price >= buy.price, sell.price + " < " + buy.price);
        assertTrue(buy.price > 2500 && sell.price < 3500, buy.price + " .. " + sell.price);
        assertEquals(1, sell.quant);
        assertEquals(1, buy.quant);
    }

    @Test
    void rrSendsFiveUnitsEachStepOnARandomSide() {
        T01_MarketMakerStrategy_RR rr = new T01_MarketMakerStrategy_RR(3);
        int[] sides = new int[3];
        for (int day = 0; day < 400; day++) {
            // day % 240 keeps the remaining days within 1 to 240 across the 400 steps.
            Order order = single(step(rr, series(120, 3000), series(60, 5000), 0, 240 - day % 240));
            assertEquals(5, order.quant);
            assertTrue(order.price > 2000 && order.price < 4000, "price " + order.price);
            // Counting by buysell as an index into three slots relies on the side constants lying
            // in 0 to 2.
            sides[order.buysell]++;
        }
        // one in 20 each for BUY and SELL
        assertTrue(sides[Order.BUY] > 5 && sides[Order.BUY] < 40, "buys " + sides[Order.BUY]);
        assertTrue(sides[Order.SELL] > 5 && sides[Order.SELL] < 40, "sells " + sides[Order.SELL]);
    }

    @Test
    void mrAndRrSendNothingWithoutASpotPrice() {
        // The timeout turns a step that never returns into a failure; both -1 and 0 count as a
        // missing spot.
        assertTimeoutPreemptively(Duration.ofSeconds(5), () -> {
            assertEquals(0, step(new T01_MarketMakerStrategy_MR(7), series(120, -1), series(60, 5000), 0, 240).size());
            assertEquals(0, step(new T01_MarketMakerStrategy_RR(3), series(120, 0), series(60, 5000), 0, 240).size());
        });
    }
}
