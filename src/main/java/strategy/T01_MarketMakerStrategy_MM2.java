package strategy;

import java.util.Random;

public class T01_MarketMakerStrategy_MM2 extends Strategy{

    private Random random;
    private final double spreadScale = 0.0001;
    private final double spreadBase = 0.01;
    private final double noiseScale = 0.00005;

    public T01_MarketMakerStrategy_MM2(int seed){
        this.random = new Random(seed);
    }

    public void action(int[] direct_price,int []alter_price,int position,long timestamp,int remainingDays){

        //create order
        Order order = new Order();

        int now = getLatestPrice(alter_price);
        if(now<0) now = getLatestPrice(direct_price);

        //positionに比例して買いと売りのスプレッドをずらす
        double spreadShift = 0.005;
        // The buy offset widens and the sell offset narrows by 0.005 per contract held: at
        // position = 2 and now = 1000, the buy is 980 and the sell 1000.
        double buySpread = spreadBase + spreadShift*position;
        double sellSpread = spreadBase - spreadShift * position;

        //buyprice:現在値の -buySpread の値でbuyしたい
        double low_buy_price = (1 - buySpread)*now;
        //sellprice:現在値の +sellSpread の値でsellしたい
        double up_sell_price = (1+ sellSpread)*now;

        order.quant = 1;
        //買い
        order.price = (int) (low_buy_price);
        // From about position 198 the buy offset reaches 1, the buy price drops to 0 or below and
        // the buy is skipped.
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
