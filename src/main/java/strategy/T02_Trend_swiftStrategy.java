/*
 * Places a trend-following order when the latest lastPrice step and its gap from shortPrice[59]
 * point the same way and the gap exceeds 10. The order is priced 40 beyond shortPrice[59] and
 * sized from the gap and pos, and a buy is withheld above position 230 and a sell below −230.
 */
package strategy;

import java.util.Random;

public class T02_Trend_swiftStrategy extends Strategy{

    private Random random;
    private final int maxPosition = 230;

    private int priceEdge  = 40;
    private int spreadEdge = 10;

    private boolean spotTrendFlag;
    private boolean spotATrendFlag;
    private boolean spreadFlag;

    /**
     * Side and price persist between calls, so a NOTHING decision keeps the last price.
     */
    int BuySell = Order.NOTHING;
    int price = 0;
    int quant = 0;

    public T02_Trend_swiftStrategy(int seed)
    {
        this.random = new Random(seed);
    }

    public Order getOrder(int[] lastPrice,int []shortPrice,int pos,long time,int timeLeft){

        Order order = new Order();

        spotTrendFlag  = (lastPrice[119]>lastPrice[118]);
        spotATrendFlag = (lastPrice[119]<lastPrice[118]);

        // setBuySell works only through the BuySell and price fields, which the lines below read.
        setBuySell(order,spotTrendFlag,spotATrendFlag,(lastPrice[119] - shortPrice[60-1]),spreadEdge,shortPrice[60-1]);

        int moving = lastPrice[119] - shortPrice[60-1];

        // A move of 15 with pos 50 gives 42 − 5 = 37 units, capped at 80; 0 or less places no order.
        int getSpread = (int)(Math.abs(moving)*2.8)- (int)(pos*0.1);
        // Subtracting a tenth of pos enlarges orders for short positions: pos −50 adds 5 units.
        quant = Math.min(getSpread, 80);

        if(BuySell == Order.BUY) {
            if(pos > maxPosition)
            {
                order.buysell = Order.NOTHING;
                return order;
            }
        }
        else if(BuySell == Order.SELL) {
            if(pos < -maxPosition)
            {
                order.buysell = Order.NOTHING;
                return order;
            }
        }

        order.buysell = quant > 0 ? BuySell : Order.NOTHING;
        order.quant = quant;
        order.price = price;

        return order;
    }

    /**
     * With the last step up, lastPrice[119] = 1020 and shortPrice[59] = 1005 give a range of 15 >
     * 10, so the side is BUY at 1045; a range of exactly 10 stays NOTHING.
     */
    public void setBuySell(Order order,boolean Trend,boolean ATrend,int range,int limit,int standard) {
        if(Trend) {
            if (range > limit) {
                BuySell= Order.BUY;
                price = standard + priceEdge;
            }else{
                BuySell = Order.NOTHING;
            }
        }
        else if(ATrend) {
            if (range < -limit) {
                BuySell = Order.SELL;
                price = standard - priceEdge;
            }else{
                BuySell = Order.NOTHING;
            }
        } else {
            BuySell = Order.NOTHING;
        }
    }

}
