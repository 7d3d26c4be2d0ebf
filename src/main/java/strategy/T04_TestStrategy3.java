package strategy;

import java.util.Random;

/**
 * Trading agent that compares recent averages of futures and spot prices with their latest values.
 */
public class T04_TestStrategy3 extends Strategy {
    private Random random;
    private final int widthOfPrice = 20;
    private final int maxQuant = 75;
    private final int minQuant = 30;
    private final int maxPosition = 300;

    /**
     * Constructor.
     */
    public T04_TestStrategy3(int seed) {
        super();
        // The same seed repeats the same prices and quantities.
        random = new Random(seed);
    }

    /**
     * This is the main method of the agent which contains the decision making.
     */
    public void action(int[] spotPrices, int[] futurePrices, int position, long time, int step) {
        orderRequest(getOrder(spotPrices, futurePrices, position, time, step));
    }

    public Order getOrder(int[] spotPrices, int[] futurePrices, int position, long time, int step){
        Order order = new Order();
        double futAv5 = 0;
        int futAvC5 = 0;
        // Reads the last 5 futures prices here and below the last 5 spot prices and last 15
        // futures prices, so futurePrices needs at least 15 entries and spotPrices at least 5.
        // Futures prices count only when positive, spot prices when zero or more.
        for(int i = 0; i < 5; i++){
            if(futurePrices[futurePrices.length - 1 - i] > 0){
                futAv5 += futurePrices[futurePrices.length - 1 - i];
                futAvC5++;
            }
        }
        double spotAv5 = 0;
        int spotAvC5 = 0;
        for(int i = 0; i < 5; i++){
            if(spotPrices[spotPrices.length - 1 - i] >= 0){
                spotAv5 += spotPrices[spotPrices.length - 1 - i];
                spotAvC5++;
            }
        }
        double futAv15 = 0;
        int futAvC15 = 0;
        for(int i = 0; i < 15; i++){
            if(futurePrices[futurePrices.length - 1 - i] > 0)
            {
                futAv15 += futurePrices[futurePrices.length - 1 - i];
                futAvC15++;
            }
        }
        if (futAvC5 == 0){
            order.buysell = Order.NONE;
            return order;
        }
        if(spotAvC5 == 0){order.buysell = Order.NONE; return order;}
        if(futAvC15 == 0){order.buysell = Order.NONE; return order;}
        // Averages are cut to whole numbers: futures 100, 101, 102, 103 give 101.5, kept as 101.
        futAv5 = (int) (futAv5 / futAvC5);
        spotAv5 = (int) (spotAv5 / spotAvC5);
        futAv15 = (int) (futAv15 / futAvC15);
        int futCur = getLatestPrice(futurePrices);
        int spotCur = getLatestPrice(spotPrices);
        double futDif = Math.abs(futAv5 - futCur);
        double spotDif = Math.abs(spotAv5 - spotCur);

        // With futAv15 100, a buy below 85 and a sell above 105. These orders use
        // quantity 200 and return before the position limit is checked.
        if(futAv5 < 0.85*futAv15){
            order.buysell = Order.BUY;
            order.price = futCur;
            order.quant = 200;
            return order;
        }else if(futAv5 > 1.05*futAv15){
            order.buysell = Order.SELL;
            order.price = futCur;
            order.quant = 200;
            return order;
        }
        // Whichever series sits further from its own average sets the direction; on a tie the
        // futures prices decide.
        if(futDif >= spotDif)
        {
            if(futCur > futAv5)
            {
                order.buysell = Order.BUY;
            } else if(futCur < futAv5)
            {
                order.buysell = Order.SELL;
            } else
            {
                order.buysell = Order.NONE;
                return order;
            }
        }
        if(futDif < spotDif)
        {
            if(spotCur > spotAv5)
            {
                order.buysell = Order.BUY;
            } else if(spotCur < spotAv5)
            {
                order.buysell = Order.SELL;
            } else
            {
                order.buysell = Order.NONE;
                return order;
            }
        }
        if(order.buysell == Order.BUY)
        {
            // Only strictly beyond maxPosition is the order dropped; at exactly 300 it still goes
            // out.
            if(position > maxPosition)
            {
                order.buysell = Order.NONE;
                return order;
            }
        } else if(order.buysell == Order.SELL)
        {
            if(position < -maxPosition)
            {
                order.buysell = Order.NONE;
                return order;
            }
        }
        // Midpoint of latest futures and spot price plus Gaussian noise of deviation 20, redrawn
        // until positive.
        do
        {
            order.price = (futCur + spotCur) / 2 + (int)(widthOfPrice * random.nextGaussian());
        } while(order.price <= 0.0);
        // Uniform from 30 to 75 inclusive.
        order.quant = minQuant + random.nextInt(maxQuant - minQuant + 1);
        return order;
    }
}
