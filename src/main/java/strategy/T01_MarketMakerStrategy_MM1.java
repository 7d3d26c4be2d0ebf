/*
 * Quotes a fixed spread around the latest price: each call sends a one-unit buy 1% below it and a
 * one-unit sell 1% above it, resending one Order object with a new price and side.
 */
package strategy;

import java.util.Random;

public class T01_MarketMakerStrategy_MM1 extends Strategy{

    private Random random;
    private final double spreadScale = 0.0001;
    private final double spreadBase = 0.01;
    private final double noiseScale = 0.00005;

    public T01_MarketMakerStrategy_MM1(int seed){
        this.random = new Random(seed);
    }

    public void action(int[] direct_price,int []alter_price,int position,long timestamp,int remainingDays){

        //create order
        Order order = new Order();

        // A negative latest price from alter_price falls back to direct_price.
        int now = getLatestPrice(alter_price);
        if(now<0) now = getLatestPrice(direct_price);

        //固定のスプレッドで買いと売りを出す
        //buyprice:現在値の -spreadBase の値でbuyしたい
        double low_buy_price = (1 - spreadBase) * now;
        //sellprice:現在値の +spreadBase の値でsellしたい
        double up_sell_price = (1 + spreadBase) * now;

        order.quant = 1;
        //買い
        order.price = (int) (low_buy_price);
        // At now = 1000 the buy is 990 and the sell 1010; a zero or negative reference makes both
        // prices non-positive, so nothing is sent.
        if(order.price>0){
            order.buysell = Order.BUY;
            orderRequest(order);
        }
        //売り
        order.price = (int) (up_sell_price);
        if(order.price>0){
            order.buysell = Order.SELL;
            orderRequest(order);
        }
    }
}
