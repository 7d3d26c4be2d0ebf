/*
 * Quotes a one-unit buy and a one-unit sell around the latest price, with offsets that grow with
 * the cube of the held position: long positions widen the buy and narrow the sell, and short
 * positions do the reverse.
 */
package strategy;

import java.util.Random;

public class T01_MarketMakerStrategy_MM3 extends Strategy{

    private Random random;

    private final double spreadScale = 0.0001;
    private final double spreadBase = 0.01;
    private final double noiseScale = 0.00005;

    public T01_MarketMakerStrategy_MM3(int seed){
        this.random = new Random(seed);
    }

    public void action(int[] direct_price,int []alter_price,int position,long timestamp,int remainingDays){

        //create order
        Order order = new Order();

        int now = getLatestPrice(alter_price);
        if(now<0) now = getLatestPrice(direct_price);

        // At position 2, t³ = 8, so the buy offset is 0.0004 + 0.0008 + 0.01 = 0.0112 and the sell
        // offset is 0.0004 − 0.0008 + 0.01 = 0.0096; at now = 1000 that gives a buy at 988 and a
        // sell at 1009.
        double t = position;

        //positionの3乗の項でスプレッドを変える
        //y = noiseScale * abs(x^3) + (spreadScale* x^3) +spreadBase
        double buyspread = (noiseScale *Math.abs(t*t*t)) + (spreadScale*(t*t*t)) + spreadBase;
        //y = noiseScale * abs(x^3) - (spreadScale* x^3) +spreadBase
        double sellspread = (noiseScale *Math.abs(t*t*t)) - (spreadScale*(t*t*t)) + spreadBase;

        //buyprice:現在値の -buyspread の値でbuyしたい
        double low_buy_price = (1 - buyspread )*now;
        //sellprice:現在値の +sellspread の値でsellしたい
        double up_sell_price = (1+ sellspread)*now;

        order.quant = 1;
        //買い
        order.price = (int) (low_buy_price);
        // At position 19 the buy offset is about 1.039, so the buy price is negative and the buy
        // is skipped, while the sell offset of about −0.333 puts the sell a third below now.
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
