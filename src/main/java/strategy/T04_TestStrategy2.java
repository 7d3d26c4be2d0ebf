/*
 * Picks a side from 5-step and 15-step averages of recent futures prices and a 5-step average of
 * spot prices. A 5-step futures average more than 5% below the 15-step one buys 200 at the latest
 * futures price, and more than 15% above sells 200, so the band is lopsided. Otherwise whichever
 * market strayed further from its 5-step average decides: buy when its latest price is above that
 * average, sell when below. Such orders are refused beyond a 300 position in their direction and
 * priced at the spot/futures midpoint plus Gaussian noise for 30 to 75 units.
 */
package strategy;

import java.util.Random;

public class T04_TestStrategy2 extends Strategy {
    private Random random;
    private final int widthOfPrice = 20;
    private final int maxQuant     = 75;
    private final int minQuant     = 30;
    private final int maxPosition  = 300;

    public T04_TestStrategy2(int seed) {
        random = new Random(seed);
    }

    public void action(int[] spotPrices, int[] futurePrices, int position, long timestamp, int time) {
        orderRequest(getOrder(spotPrices, futurePrices, position, timestamp, time));
    }

    public Order getOrder(int[] spotPrices, int[] futurePrices, int position, long timestamp, int time) {
        Order result = new Order();

        /* 過去5ヶ月の先物の移動平均を算出 */
        double futAv5 = 0.0;
        int futAvC5 = 0;
        // Requires at least 15 futures entries and 5 spot entries; only positive futures and
        // non-negative spot prices enter the averages.
        for (int i = 0; i < 5; i ++)
            if (futurePrices[futurePrices.length-1-i] > 0)
            {
                futAv5 += futurePrices[futurePrices.length-1-i];
                futAvC5 ++;
            }

        /* 過去5ヶ月の現物の移動平均を算出 */
        double spotAv5 = 0.0;
        int spotAvC5 = 0;
        for (int i = 0; i < 5; i ++)
            if (spotPrices[spotPrices.length-1-i] >= 0)
            {
                spotAv5 += spotPrices[spotPrices.length-1-i];
                spotAvC5 ++;
            }

        /* 過去15ヶ月の先物の移動平均を算出 */
        double futAv15 = 0.0;
        int futAvC15 = 0;
        for (int i = 0; i < 15; i ++)
            if (futurePrices[futurePrices.length-1-i] > 0)
            {
                futAv15 += futurePrices[futurePrices.length-1-i];
                futAvC15 ++;
            }

        // If a window has no valid prices, no order is made, which also keeps the divisions below
        // from dividing by zero.
        if (futAvC5 == 0) {
            result.buysell = Order.NONE;
            return result;
        }
        if (spotAvC5 == 0) {
            result.buysell = Order.NONE;
            return result;
        }
        if (futAvC15 == 0) {
            result.buysell = Order.NONE;
            return result;
        }

        // Truncated to whole numbers, so the distance comparisons below work on rounded-down
        // averages.
        futAv5 = (int)(futAv5 / futAvC5);
        spotAv5 = (int)(spotAv5 / spotAvC5);
        futAv15 = (int)(futAv15 / futAvC15);
        int futCur = getLatestPrice(futurePrices);
        int spotCur = getLatestPrice(spotPrices);
        double futDif = Math.abs(futAv5 - futCur);
        double spotDif = Math.abs(spotAv5 - spotCur);
        
        // Example: futAv15 3000 buys 200 when futAv5 drops below 2850 and sells 200 only above
        // 3450; these orders bypass the position cap.
        if (futAv5 < futAv15 * 0.95)
        {
            result.buysell = Order.BUY;
            result.price = futCur;
            result.quant = 200;
            return result;
        }
        if (futAv5 > futAv15 * 1.15)
        {
            result.buysell = Order.SELL;
            result.price = futCur;
            result.quant = 200;
            return result;
        }

        /* 先物/現物のどちらが変化量が大きいかを見て売買を判断 */
        if (futDif >= spotDif) {
            if (futCur > futAv5)
                result.buysell = Order.BUY;
            else if (futCur < futAv5)
                result.buysell = Order.SELL;
            else {
                result.buysell = Order.NONE;
                return result;
            }
        }
        if (futDif < spotDif) {
            if (spotCur > spotAv5)
                result.buysell = Order.BUY;
            else if (spotCur < spotAv5)
                result.buysell = Order.SELL;
            else {
                result.buysell = Order.NONE;
                return result;
            }
        }

        /* どの価格で取引するかをランダムに決める */
        if (result.buysell == Order.BUY) {
            // The position is capped at plus or minus 300.
            if (position > maxPosition) {
                result.buysell = Order.NONE;
                return result;
            }
        }
        else if (result.buysell == Order.SELL) {
            if (position < -maxPosition) {
                result.buysell = Order.NONE;
                return result;
            }
        }

        do {
            // 先物と現物の価格での取引を均等に行うようにしてみる
            result.price = (futCur + spotCur) / 2 + (int)(widthOfPrice * random.nextGaussian());
        } while (result.price <= 0);
        // nextInt(46) yields 0 to 45, so quantities span 30 to 75.
        result.quant = minQuant + random.nextInt(maxQuant - minQuant + 1);

        return result;
    }
}
