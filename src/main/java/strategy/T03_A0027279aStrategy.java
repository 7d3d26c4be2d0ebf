/*
 * Turns the latest futures and spot prices into a score and then a buy, a sell or no order. The
 * score combines three things: the gap between the latest futures and spot prices, the gap between
 * the latest futures price and the average of all contracted futures prices, and the futures
 * momentum over the last 8 and 16 steps. action passes each tick's price arrays and position to
 * getOrder and submits whatever order it returns, including NONE orders. The order price is the
 * latest futures price plus Gaussian noise; it falls back to spot, then to a nominal 3000.
 * setParameters can override width, quantities and the position cap.
 */
package strategy;

import java.util.Random;
import java.util.StringTokenizer;

public class T03_A0027279aStrategy extends Strategy {

  public static final int DEFAULT_WIDTH_OF_PRICE = 20;
  public static final int DEFAULT_MAX_QUANT = 100;
  public static final int DEFAULT_MIN_QUANT = 100;
  public static final int DEFAULT_MAX_POSITION = 1000;
  public static final int DEFAULT_NOMINAL_PRICE = 3000;

  private int fWidthOfPrice = DEFAULT_WIDTH_OF_PRICE; // 標準偏差
  private int fMaxQuant = DEFAULT_MAX_QUANT;
  private int fMinQuant = DEFAULT_MIN_QUANT;
  private int fMaxPosition = DEFAULT_MAX_POSITION;
  private int fNominalPrice = DEFAULT_NOMINAL_PRICE;
  /**
   * Seeded once per instance, so two runs with the same seed draw the same price noise and
   * quantities.
   */
  private Random fRandom;

  public T03_A0027279aStrategy(int seed) {
    fRandom = new Random(seed);
  }
  
  public void action(int[] spotPrices, int[] futurePrices, int position, long timestamp, int time) {
    
    orderRequest(getOrder(spotPrices, futurePrices, position, timestamp, time));
  }

  public Order getOrder(int[] spotPrices, int[] futurePrices, int position, long timestamp, int time) {

    Order result = new Order();

    int sum=0;        //未契約の先物価格は(-1)なので無視して，
    int nullcount=0;
    int futureavg=0;
    // Entries equal to -1 are counted in nullcount and left out of the sum; the max(...,1) below
    // keeps an all -1 array from dividing by zero.
    for(int i=0;i<=futurePrices.length-1;i++){
      if(futurePrices[i]==-1){
        nullcount++;
      }else{
        sum=sum+futurePrices[i];
      }
    }
    //先物平均　出来高が反映されているとは言い難い．まだ買いだけ成約した状況などで信頼度低い．	
    futureavg=Math.round(sum/Math.max(futurePrices.length-nullcount,1));
	
    int futureNow=futurePrices[futurePrices.length-1];
    int spotNow=spotPrices[spotPrices.length-1];
    // Needs at least 17 futures entries; index length-9 is 8 steps before the latest and length-17
    // is 16 steps before.
    int[] futurePastPrices = {
      futurePrices[futurePrices.length-9],
      futurePrices[futurePrices.length-17]};

    double[] priceDiffs = {
      futureNow-futurePastPrices[0],    //現在値と8日前の差
      futureNow-futurePastPrices[1]};   //現在値と16日前の差
		
    double point=5*(futureNow-spotNow)+2*(futureNow-futureavg)
      -(priceDiffs[0]+priceDiffs[1])/2;
    System.out.println("A0027279aStrategy: point = " + point);
	
    if(futureNow>0 && futurePastPrices[0]>0 && futurePastPrices[1]>0){		
      if(point>=100){	//割高か
        if(priceDiffs[0]>0 && priceDiffs[1]>0){	// 2定点とも上昇していれば見送る 	
          result.buysell=Order.NONE;
          return result;
        }else{	//買いポジの解消 
          result.buysell=Order.SELL;
        }
      }else if(point<=-100){	//割安か
        if(priceDiffs[0]<0 && priceDiffs[1]<0){	// 2定点とも下降していれば見送る 
          result.buysell=Order.NONE;			
          return result;
        }else{	//売りポジの解消
          result.buysell=Order.BUY;			
        }
      }else{
        result.buysell=Order.NONE;  
        return result;
      }
      // A buy is refused above fMaxPosition and a sell below -fMaxPosition.
      if(result.buysell==Order.BUY){ //売りポジの解消でポジション最大を超えてないか
        if(position>fMaxPosition){ 
          result.buysell=Order.NONE;
          return result;
        }
      }else if(result.buysell==Order.SELL){ //買いポジの解消でポジション最大を超えてないか
        if(position<-fMaxPosition){
          result.buysell=Order.NONE;
          return result;
        }
      }
    }else{
      result.buysell=Order.NONE;
      return result;
    }
  	
    // A result of -1 from getLatestPrice is treated as no price, so futures are tried first, then
    // spot, then fNominalPrice.
    int latestPrice = getLatestPrice(futurePrices);
    if (latestPrice == -1) {
      latestPrice = getLatestPrice(spotPrices);
    }
    if (latestPrice == -1) {
      latestPrice = fNominalPrice;
    }

    // Redraws until the noisy price is positive, so a latest price near zero can loop several
    // times.
    do {
      result.price = latestPrice + (int)(fWidthOfPrice * fRandom.nextGaussian());
    } while (result.price <= 0);
    // With both defaults at 100, nextInt(1) is always 0 and the quantity is always 100.
    result.quant = fMinQuant + fRandom.nextInt(fMaxQuant - fMinQuant +1);

    return result;
  }

    /***************** parameter関係のメソッド...余り変更しないほうがいい **********/

  public void setParameters(String []params) {
    super.setParameters(params);
    for (int i = 0; i < params.length; i++) {
      // Each entry is split on '=' and spaces, so "MaxPosition=500" and "MaxPosition 500" both
      // work; an entry with no value makes nextToken throw NoSuchElementException.
      StringTokenizer st = new StringTokenizer(params[i], "= ");
      String param = st.nextToken();
      String value = st.nextToken();
      if (param.equals("WidthOfPrice")) {
        fWidthOfPrice = Integer.parseInt(value);
      } else if (param.equals("MinQuant")) {
        fMinQuant = Integer.parseInt(value);
      } else if (param.equals("MaxQuant")) {
        fMaxQuant = Integer.parseInt(value);
      } else if (param.equals("MaxPosition")) {
        fMaxPosition = Integer.parseInt(value);
      } else {
          System.err.println("Unknown parameter:" + param + " in A0027279aStrategy.setParameters");
          // Any unrecognised name stops the whole program with status 5; fNominalPrice cannot be
          // set here.
          System.exit(5);
      }
    }
  }
}
