/*
 * Each call sends one five-unit order at a Gaussian price around the latest direct price, marked
 * buy or sell with a chance of 1 in 20 each, and NOTHING otherwise.
 */
package strategy;

import java.util.Random;

public class T01_MarketMakerStrategy_RR extends Strategy{

    private Random random;

    public T01_MarketMakerStrategy_RR(int seed){
        this.random = new Random(seed);
    }

    public void action(int[] direct_price,int []alter_price,int position,long timestamp,int remainingDays){

        //create order
        Order order = new Order();

        int now = getLatestPrice(direct_price);
        if(now <= 0) return;

        //オーダーの種類を選択する
        //購入、売却、何もしない
        //ランダムに選択しています
        //きまぐれ
        int action_type = random.nextInt(20);
        
        // nextInt(20) yields 0 to 19: 0 buys, 1 sells and the other 18 values keep NOTHING, yet
        // the order is still sent.
        if(action_type == 0) {
            order.buysell = Order.BUY;
        }
        else if(action_type == 1){
            order.buysell = Order.SELL;
        }else{
            order.buysell = Order.NOTHING;
        }

        do {
            order.price = (int) (  ((now) * (1 + ( 0.05 * random.nextGaussian()))));
        } while(order.price <= 0);

         order.quant=5;
        orderRequest(order);

    }
}
