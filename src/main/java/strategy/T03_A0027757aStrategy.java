/*
 * Keeps its own day-indexed record of the latest spot and futures prices and derives three series
 * from it: a weighted 8-day moving average, a 20-day running average, and a smoothed rate of
 * change of the weighted average. It trades when that rate changes sign. action must be called
 * once per day with remainingDays falling; the first call sizes the arrays and returns. A turn
 * from rising to falling (a peak) or falling to rising (a trough) sets a target of -200 or +200
 * when futures sit more than 8 away from the running average. doOrder then orders the gap to the
 * target at 10 beyond the latest futures price, and action retries for up to 3 more days.
 */
package strategy;

import java.util.Random;
import java.util.StringTokenizer;

public class T03_A0027757aStrategy extends Strategy {

  public static final int DEFAULT_WIDTH_OF_PRICE = 20;
  public static final int DEFAULT_MAX_QUANT      = 50;
  public static final int DEFAULT_MIN_QUANT      = 10;
  public static final int DEFAULT_MAX_POSITION   = 300;
  public static final int DEFAULT_NOMINAL_PRICE  = 3000;

  private int fWidthOfPrice = DEFAULT_WIDTH_OF_PRICE;
  private int fMaxQuant     = DEFAULT_MAX_QUANT;
  private int fMinQuant     = DEFAULT_MIN_QUANT;
  private int fMaxPosition  = DEFAULT_MAX_POSITION;
  private int fNominalPrice = DEFAULT_NOMINAL_PRICE;
  private Random fRandom;

  /**
   * Set on the first action call so the arrays are sized only once, from that call's
   * remainingDays.
   */
  private boolean initializeFlag = false;

  private int allDay; //全日数
  private int today;  //spotPriceなどの配列の添え字が0のときが1日目
  private int today_i;//spotPriceなどの配列の添え字が0のときが0
  private double[] mySpotPrices;   //自分が知るスポット価格
  private double[] myFuturePrices; //自分が知る先物価格
  /**
   * Indexed by day like the other arrays; index 0 is never filled by AnalyzePrices because action
   * returns before analysis on the first call.
   */
  private double[] myAvgPrices;    //重み付き移動平均
  private double[] myAvgPrices2;   //特殊な移動平均
  private double[] myAvgSpeed;     //特殊な変化率

  private boolean isExchanging = false;       //交換中フラグ  
  /**
   * Starts at 0, so until a peak or trough sets a target, doOrder trades toward a flat position.
   */
  private int targetPosition;     //目標ポジション
  private int targetPrice     ;   //目標値段
  private int lastPosition    ;   //変化前のポジション
  private int lastPrice       ;   //変化前の値段
  private int lastExchangeDay   = 0; //最後に交換を始めた日
  private int noExchangeDay   = 0;
  /**
   * Extra days an unmet target is ordered again; SetPosition sets it to 3 and action counts it
   * down.
   */
  private int exchangeDayLeft   = 0;

  /**
   * Stays false until day 5, so a trough can be acted on at day 4 but a peak cannot.
   */
  private boolean increacingFlag;   //価格が上昇傾向のときtrue,下落傾向のとき偽

  //コンストラクタ
  public T03_A0027757aStrategy(int seed) {
    fRandom = new Random(seed);
  }

  //価格を分析し，移動平均の変化率の符号が変わったところで目標ポジションを決めて発注する．
  public void action(int[] spotPrices, int[] futurePrices, int position, long timestamp, int remainingDays) {
    // remainingDays must fall by one per call. Its first value sizes the arrays.
    if(!initializeFlag) {
      //初期化
      this.allDay = remainingDays;
      InitializeArrays();
      initializeFlag = true;
    }

    // Counts days since the first call, e.g. a first remainingDays of 100 and now 97 give today_i 3
    // and today 4. The first call returns here, so analysis starts at index 1.
    today_i = this.allDay- remainingDays; 
    if(today_i == 0) return;
    today = today_i + 1;

    //価格関係を調べる
    AnalyzePrices(spotPrices,futurePrices,today_i);
    if(today <= 3)return; //三日目まで何もしない

    // The flag is taken from the sign of the rate on day 5 only; after that it flips only at
    // detected peaks and troughs.
    if(today == 5){
      if(myAvgSpeed[today_i] > 0){
        increacingFlag = true; //5日目を見て目標を決める．
      }else{
        increacingFlag = false;
      }
    }

    System.out.println("# "+position);
    if(isExchanging){
      // If the position has not reached the target and days remain, one day of the window is used
      // and doOrder orders toward the same target again. Otherwise the current position becomes
      // the target, so doOrder stays idle.
      if(position != this.targetPosition){ //目標が達成されていない
        if(exchangeDayLeft > 0){
          System.out.println("#\u6ce8\u6587\u306e\u6d88\u5316");
          exchangeDayLeft--; //同じ目標で再度注文
        }else{
          System.out.println("#\u6d88\u5316\u5931\u6557");
          isExchanging = false ;
          this.targetPosition = position;
          //再度仕切りなおし
        }
      }else{
        System.out.println("#\u6d88\u5316\u6210\u529f");
        isExchanging = false;
      }
    }

    if(increacingFlag){
      // Example: a rate of 0.5 yesterday and -0.25 today is a peak; the flag flips even when the
      // futures-to-average gap (e.g. 3005 against 3000) is too small to set a -200 target.
      if(myAvgSpeed[today_i-1] > 0 && myAvgSpeed[today_i] < 0){
        //天井
        increacingFlag = false;
        if(myFuturePrices[today_i] - myAvgPrices2[today_i] > 8){
          SetPosition(-200);
        }
        System.out.println("# \u5929\u4e95");
      }
    }else{
      if(myAvgSpeed[today_i-1] < 0 && myAvgSpeed[today_i] > 0){
        //底
        increacingFlag = true;
        // Mirror of the peak test: the futures price must be more than 8 below the running
        // average, e.g. 2990 against 3000.
        if(myAvgPrices2[today_i] - myFuturePrices[today_i] > 8){
          SetPosition(200);
        }
        System.out.println("# \u5e95");
      }
    }
    // An order is sent on each call until the position equals targetPosition.
    doOrder(position);
  }

  /**
   * Also called to restart the window, so a new peak or trough during an exchange replaces the
   * target and resets the 3-day count.
   */
  private void SetPosition(int targetPosition){
    this.targetPosition = targetPosition;
    lastExchangeDay = today;
    isExchanging = true;
    exchangeDayLeft = 3; //とりあえず3日以内とする
  }

  //目標ポジションを実現するためにある程度注文する．
  private void doOrder(int currentPosition){
    //既に目標ポジションなら何もしない
    if(currentPosition == targetPosition){
      return;
    }
    //目標を設定
    System.out.println("#pos\u8a2d\u5b9a "+currentPosition +"=>"+targetPosition);
    // Example: target 200 and position 50 give dif 150, a buy of 150; target -200 and position 50
    // give a sell of 250.
    int dif = targetPosition - currentPosition; 

    //目標ポジションを実現するために発注
    if(dif>0){
      //買い
      BuyOrder(-1,dif);
    }else if(dif < 0){
      //売り
      SellOrder(-1,-dif);
    }
  }

  private void SellOrder(int price,int quant) {
    Order result = new Order();
    result.buysell = Order.SELL;
    //売り(先物価格より10安く)
    if(price == -1){
      // A price of -1 means the latest recorded futures price less 10, truncated to int; doOrder
      // always passes -1.
      result.price = (int) (myFuturePrices[today_i] -10);
    }else{
      result.price = price;
    }
    result.quant = quant;
    System.out.println("#"+ Order.buySellToString(result.buysell)
                       + ", price = " + result.price + ", volume = " + result.quant +" )");
    orderRequest(result);
  }

  private void BuyOrder(int price,int quant){
    Order result = new Order();
    result.buysell = Order.BUY;
    //買い(先物価格より10高く)
    if(price == -1){
      // Same rule as SellOrder but 10 above the futures price, so both sides cross the last price
      // to get filled.
      result.price = (int) (myFuturePrices[today_i] + 10);
    }else{
      result.price = price;
    }
    result.quant = quant;
    System.out.println("#"+ Order.buySellToString(result.buysell)
                       + ", price = " + result.price + ", volume = " + result.quant+" )");
    orderRequest(result);
  }

  /**
   * day indexes the arrays directly, so remainingDays must stay at least 1 to keep day below
   * allDay.
   */
  private void AnalyzePrices(final int[] spotPrices, final int[] futurePrices, final int day){
    //spot futureから最新情報を抜き取る．
   mySpotPrices[day]   = getLatestPrice(spotPrices);
   myFuturePrices[day] = getLatestPrice(futurePrices);

   //先物が取引中でないときはspotと同じとする．
   if(myFuturePrices[day]  <= 0){
      // A futures price of 0 or less, such as -1 before trading starts, is replaced by the same
      // day's spot price.
      myFuturePrices[day]  = mySpotPrices[day]; 
    }

    //直近8日の重み付き移動平均
    double[] avgKernel = {
      100,100,75,50,20,10,5,5
    };
    // The newest price has weight 100 and the weights sum to 365 once 8 days exist; example: two
    // days at 3000 and 3010, each weighted 100, give 3005.
    if(day == 0){
      myAvgPrices[day] = myFuturePrices[day];
    }else{
      //移動平均を取る
      if(day < avgKernel.length){
        //全要素を使う
        int sum = 0;
        for(int i=0; i<=day; i++){
          // sum is an int, so each compound addition truncates the product back to a whole number.
          sum += (myFuturePrices[day-i] * avgKernel[i]);
        }
        myAvgPrices[day] = sum/getSum(avgKernel,day+1);
      }else{
        int sum = 0;
        for(int i=0; i<avgKernel.length; i++){
          sum += (myFuturePrices[day-i] * avgKernel[i]);
        }
        myAvgPrices[day] = sum/getSum(avgKernel,avgKernel.length);
      }
    }

    //特殊な移動平均
    int avgWid = 20;
    if(day == 0){
      myAvgPrices2[day] = myFuturePrices[day];
    }else{
      if(day < avgWid){
        // Adds a twentieth of today's price and drops a twentieth of an earlier value; example at
        // day 20 or later: previous 3000, today 3020, 20 days back 2980 give 3000 + 151 - 149 =
        // 3002.
        myAvgPrices2[day] = (myAvgPrices2[day-1] + (myFuturePrices[day]/avgWid) - (myAvgPrices2[0]/avgWid));
      }else{
        myAvgPrices2[day] = (myAvgPrices2[day-1] + (myFuturePrices[day]/avgWid) - (myAvgPrices2[day-avgWid]/avgWid));
      }
    }

    //特殊変化率
    double tmp = 0;
    double avgPriceSub;
    try{
      // For day 0 the index -1 throws, and the exception is rethrown with the day in its message;
      // action never passes 0.
      avgPriceSub = myAvgPrices[day] - myAvgPrices[day-1];
    }catch(Exception e){
      throw new RuntimeException("i == "+day);
    }
    int avgWid2 = 2;
    if(day == 0){
      myAvgSpeed[day] = 0;
    }else{
      if(day < avgWid2){
        myAvgSpeed[day] = (myAvgSpeed[day-1] + (avgPriceSub/avgWid2) -  (myAvgSpeed[0]/avgWid2));
      }else{
        // Example: previous rate 1.0, today's average change 4 and the rate two days back 0.5 give
        // 1.0 + 2 - 0.25 = 2.75.
        myAvgSpeed[day] = (myAvgSpeed[day-1] + (avgPriceSub/avgWid2) -  (myAvgSpeed[day-avgWid2]/avgWid2));
      }
    }

    //gragh
    String str = "";
    // Draws a bar two characters per unit of rate, '#' for a rise and 'O' otherwise, e.g. 2.75
    // prints six '#'.
    if(myAvgSpeed[day] > 0){
      for(int i=0; i<myAvgSpeed[day]*2; i++){
        str += "#";
      }
    }else{
      for(int i=0; i<-myAvgSpeed[day]*2; i++){
        str += "O";
      }
    }
    System.out.println(day+"\t"+myAvgPrices[day]);
    System.out.println("#" + day + "\t"+str);
  }

  private void InitializeArrays(){
    mySpotPrices   = new double[allDay];
    myFuturePrices = new double[allDay];
    myAvgPrices    = new double[allDay];
    myAvgPrices2   = new double[allDay];
    myAvgSpeed     = new double[allDay];
  }

  //簡易実装
  private double abs(double d){
    if(d > 0){
      return d;
    }else{
      return -d;
    }
  }

  /**
   * Sums only the first length weights, which lets the moving average normalise by the weights
   * actually used on early days.
   */
  private double getSum(double[] list,int length){
    double sum = 0;
    for(int i=0; i<length; i++){
      sum += list[i];
    }
    return sum;
  }

  private double getAverage(double[] list){
    return getSum(list,list.length)/list.length;
  }

  /***************** parameter関係のメソッド...余り変更しないほうがいい **********/

  public void setParameters(String []params) {
    super.setParameters(params);
    for (int i = 0; i < params.length; i++) {
      // Splits on '=' and spaces; a missing value makes nextToken throw and an unknown name exits
      // with status 5.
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
          System.err.println("Unknown parameter:" + param + " in RandomStrategy.setParameters");
          System.exit(5);
      }
    }
  }
}
