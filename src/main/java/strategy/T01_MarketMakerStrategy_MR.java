/*
 * Each call draws two Gaussian prices around the latest direct price and sends a one-unit sell at
 * the higher one and a one-unit buy at the lower one, through one reused Order.
 */
package strategy;

import java.util.Random;

public class T01_MarketMakerStrategy_MR extends Strategy{

    private Random random;
    private final double spreadScale = 0.0001;
    private final double spreadBase = 0.01;
    private final double noiseScale = 0.00005;

    private double ContractTimes = 0;
    private double SFSpread = 0;

    public T01_MarketMakerStrategy_MR(int seed){
        this.random = new Random(seed);
    }

    public void action(int[] direct_price,int []alter_price,int position,long timestamp,int remainingDays){

        //create order
        Order order = new Order();

        // Only direct_price is used here, with no fallback to alter_price; no order without a price.
        int now = getLatestPrice(direct_price);
        if(now <= 0) return;

        int price1 = 0;
        int price2 = 0;

        // This draw advances the seeded generator ahead of the price draws; the side it picks is
        // overwritten before any order is sent.
        int action_type = random.nextInt(2);

        if(action_type == 0) {
            order.buysell = Order.BUY;
        }
        else if(action_type == 1){
            order.buysell = Order.SELL;
        }else{
            order.buysell = Order.NOTHING;
        }

        //現在値の周りにランダムな価格を2つ作る
        do {
            // Each draw scales now by 1 + 0.05 × a Gaussian and is redrawn until it is positive.
            price1 = (int) (((now) * (1 + 0.05* random.nextGaussian())));
        } while(price1 <= 0);
        // Each price moves 5% of now per standard deviation: at now = 1000, Gaussians of 0.4 and
        // −1.0 give about 1020 and 950, so 1020 is sold and 950 bought.
        do {
            price2 = (int) (((now) * (1 + 0.05* random.nextGaussian())));
        } while(price2 <= 0);
        order.quant = 1;

        //高い方で売り、低い方で買い
        if(price1 > price2){
            order.price = price1;
            order.buysell = Order.SELL;
            orderRequest(order);
            order.price = price2;
            order.buysell = Order.BUY;
            orderRequest(order);

        }else {
            // On a tie the else branch still sends both orders at the same price, sell first.
            order.price = price2;
            order.buysell = Order.SELL;
            orderRequest(order);
            order.price = price1;
            order.buysell = Order.BUY;
            orderRequest(order);
        }
    }
}
