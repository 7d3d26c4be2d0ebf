/*
 * A trading strategy that chooses one of three order rules through a small learning classifier
 * system. On the first call to action it builds 65 six-character classifiers. The first four
 * characters of each are conditions drawn from 0, 1 and the wildcard 2, and the last two select an
 * order rule. On steps where time is a multiple of term, it scores the current winner against
 * recorded price moves and previous order sides, matches classifiers to the latest up/down pattern
 * of price and reference, and makes the strongest match the new winner. The winner's result
 * characters then pick Kairi, HighUP or HighDOWN to build the order passed to orderRequest, while
 * GAprocess offers a separate selection, crossover and mutation step over a population.
 */
package strategy;

import java.util.ArrayList;
import java.util.Random;

public class T05_FireModoki4Strategy extends Strategy {

	/**
	 * One classifier: data is its rule string and strength its fitness. A new instance starts at
	 * strength 5 with empty data, so data must be filled before any character is read.
	 */
	class ClassiFire{
	  StringBuffer data= new StringBuffer();
	  int strength = 5;//強度

	  //入力データチェック
	  public void data_check(){
	    System.out.println("test");
	  }
	}

	class GetMovingAverage {
	/**
	 * Returns a list as long as dataList: intervalValue-1 leading "0" strings, then the mean of
	 * each window of intervalValue consecutive entries, all as strings. Entries must parse as
	 * numbers. Example: ["2","4","6"] with interval 2 gives ["0","3.0","5.0"].
	 */
	public ArrayList get(ArrayList dataList, int intervalValue) {
			int readPoint = 0;
			int loopCnt = 0;
			double total = 0;
			ArrayList moveAverage = new ArrayList();
			Object[] dataStr = dataList.toArray();
			
			// The padding keeps each average at the index of the last entry in its window.
			for (readPoint = 0; readPoint < intervalValue - 1; readPoint++) {
				moveAverage.add(Integer.toString(0));
			}
			for (loopCnt = 0; loopCnt < dataList.size() - intervalValue + 1; loopCnt++) {
				total = 0;
				for (readPoint = loopCnt; readPoint < intervalValue + loopCnt; readPoint++) {
					total += Double.parseDouble((String) dataStr[readPoint]);
				}
				moveAverage.add(Double.toString(total/intervalValue));
			}
		return moveAverage;
	}
}

/**
 * Builds a new population by tournament selection, optional single-point crossover, strength
 * recalculation and occasional mutation. classiFireLen and resultLen must match the length of
 * every data string, six characters here.
 */
class GAprocess{

  private int classiFireLen = 4;//CF部分の桁数
  private int resultLen = 2;//結果導出部の桁数
  
 /**
  * Runs cf.size()/2 rounds and adds two entries per round, so 65 inputs give 64 outputs and an
  * even count keeps its size. Every element of cf must be a ClassiFire with six-character data.
  */
 public ArrayList GetGA(ArrayList cf){
   Random rnd = new Random();
   int point = 0;//ランダムな遺伝子（人工知能？）を選択
   int point2 = 0;//交叉の起点

   ArrayList ret_cf = new ArrayList();
   ClassiFire cf1 = new ClassiFire();//[i]の子供(交差)
   ClassiFire cf2 = new ClassiFire();//[i+1]の子供(交差)
   
	  //////////////////////
	  //選択
	  //////////////////////
	  for(int i=0; i<cf.size()/2; i++){
	    // Five picks are drawn with replacement, so one classifier can appear in par more than
	    // once.
	    ArrayList par = new ArrayList();//遺伝子集合を一時生成
	    //乱数で選んだ5コの遺伝子（人工知能？）でトーナメント
	    for(int j=0; j<5; j++){
	      point = rnd.nextInt(cf.size());
	      par.add(cf.get(point));//遺伝子集合を生成
	    }

	    //比較の結果選ばれた人工知能を保存
	    ArrayList type1 = new ArrayList();

	    //最強のものを2回選び出す
	    for(int l=0; l<2; l++){
	      // Each pass finds the highest strength left in par and moves matching entries into
	      // type1. The first pass leaves at least two entries and the second takes at least one,
	      // so type1 always has the two entries read below.
	      int max=((ClassiFire)par.get(0)).strength;
	      for(int k=0; k<par.size(); k++){
	        if(((ClassiFire)par.get(k)).strength>max){
	            max=((ClassiFire)par.get(k)).strength;
	        }
	      }
	      for(int m=0; m<par.size(); m++){
	        if(((ClassiFire)par.get(m)).strength==max){
	            type1.add(par.get(m));
	            par.remove(m);
	        }
	      }
	    }
	    //ランダムに選ばれた5個のトーナメント結果2つ
	    cf1=(ClassiFire)type1.get(0);
	    // cf1 and cf2 are the population objects themselves, so the crossover, strength reset and
	    // mutation below change members of cf in place. Both can refer to the same object when a
	    // classifier was drawn twice.
	    cf2=(ClassiFire)type1.get(1);

	    
	    ////////////////////////
	    //交叉
	    /////////////////////////
	    if(rnd.nextInt(2)==1){
	   
	      //条件部4桁+結果部2桁のうち、どこで交差するかの起点
	      point2 = rnd.nextInt(classiFireLen+resultLen-1);

	      // Crossover runs in half the rounds on average. check saves cf1's tail before it is
	      // overwritten so the tails are exchanged. point2 runs from 0 to 4; for example, 3 swaps
	      // characters 3 to 5.
	      String check=cf1.data.substring(point2);

	      cf1.data.replace(point2 , classiFireLen+resultLen , cf2.data.substring(point2));//交差部を置換
	      cf2.data.replace(point2 , classiFireLen+resultLen , check);//交差部を置換

	    }


	   ///////////////////////////////////////
	    //強度の再計算
	    //////////////////////////////////////
	      cf1.strength=5;
	      cf2.strength=5;
	      // Strength is 5 minus the number of wildcard 2s among the four condition characters, so
	      // it ranges from 1 to 5; for example, conditions 2102 give 3.
	      int num1=0;  
	      for(int r = 0 ; r<classiFireLen;r++){
	        if(cf1.data.charAt(r)=='2'){
	          num1++;
	        }
	      }   
	      cf1.strength=5-num1;

	      
	      int num2=0;   
	      for(int r2 = 0 ; r2<classiFireLen;r2++){
	        if(cf2.data.charAt(r2)=='2'){
	          num2++;
	        }
	       }   
	       cf2.strength=5-num2;


	    ///////////////////////
	    //突然変異
	    ///////////////////////
	       if(rnd.nextInt(13)==1){
	         // With chance 1 in 13, cf1's characters 0, 3 and 5 each rotate 1 to 0, 0 to 2, and 2
	         // to 1; cf2 is left as is. Character 5 belongs to the result part, so a 2 can appear
	         // there.
	         if(cf1.data.charAt(0)=='1'){
	           cf1.data.setCharAt(0,'0');
	         }
	         else if(cf1.data.charAt(0)=='0'){
	             cf1.data.setCharAt(0,'2');
	         }
	         else{
	             cf1.data.setCharAt(0,'1');
	         }
	         if(cf1.data.charAt(5)=='1'){
	             cf1.data.setCharAt(5,'0');
	         }
	         else if(cf1.data.charAt(5)=='0'){
	             cf1.data.setCharAt(5,'2');
	         }
	         else{
	             cf1.data.setCharAt(5,'1');
	         }
	         if(cf1.data.charAt(3)=='1'){
	             cf1.data.setCharAt(3,'0');
	         }
	         else if(cf1.data.charAt(3)=='0'){
	             cf1.data.setCharAt(3,'2');
	         }
	         else{
	             cf1.data.setCharAt(3,'1');
	         }
	       }

	    ret_cf.add(cf1);
	    ret_cf.add(cf2);
	  }

   
   return ret_cf;
 }

}	
/**
 * Bids whenever holdings allow. The price is the latest price plus Gaussian noise scaled by 20 and
 * truncated toward zero, and the quantity is 10 to 50 inclusive, since nextInt(41) yields 0 to 40.
 */
class HighUP{
	public static final int DEFAULT_WIDTH_OF_PRICE = 20; // 価格の分散
	public static final int DEFAULT_MAX_QUANT = 50; // 最大注文量
	public static final int DEFAULT_MIN_QUANT = 10; // 最小注文量
	public static final int DEFAULT_MAX_POSITION = 300; // 最大ポジション
	public static final double DEFAULT_SPREAD_RATIO = 0.01; //スプレット比率

	private Random fRandom;
	private int fWidthOfPrice = DEFAULT_WIDTH_OF_PRICE;
	private int fMaxQuant = DEFAULT_MAX_QUANT;
	private int fMinQuant = DEFAULT_MIN_QUANT;
	private int fMaxPosition = DEFAULT_MAX_POSITION; // 最大ポジション
	private double fSpreadRatio = DEFAULT_SPREAD_RATIO; //スプレット比率
	private boolean DivergenceFlag = false;
	public HighUP(int seed) {
	fRandom = new Random(seed);
	}

	// 発注
	public Order getOrder(int[] reference, int[] price
			, int ownQ, long ownP, int date) {
		
		   Order ret = new Order();	  
		   // ポジションが一定量を超えていれば、取引しない
			if (ownQ > fMaxPosition){
				// Only a position above 300 blocks buying; price and quant then stay at Order's
				// defaults.
				ret.buysell = Order.NONE;//待機
				return ret;
			}

		   int latestPrice = price[price.length - 1];
		   int latestRefer = reference[reference.length - 1];
		   
		   
			ret.buysell = Order.BUY;//買い
			ret.price = latestPrice + (int)(fWidthOfPrice * fRandom.nextGaussian());
			ret.quant =  fMinQuant + fRandom.nextInt(fMaxQuant - fMinQuant + 1);
			return ret;


		}
	}
/**
 * Mirror of HighUP: sells at the latest price minus scaled noise, for 10 to 50 units, and stops
 * only once the position is short by more than 300.
 */
class HighDOWN{

	public static final int DEFAULT_WIDTH_OF_PRICE = 20; // 価格の分散
	public static final int DEFAULT_MAX_QUANT = 50; // 最大注文量
	public static final int DEFAULT_MIN_QUANT = 10; // 最小注文量
	public static final int DEFAULT_MAX_POSITION = 300; // 最大ポジション
	public static final double DEFAULT_SPREAD_RATIO = 0.01; //スプレット比率

	private Random fRandom;
	private int fWidthOfPrice = DEFAULT_WIDTH_OF_PRICE;
	private int fMaxQuant = DEFAULT_MAX_QUANT;
	private int fMinQuant = DEFAULT_MIN_QUANT;
	private int fMaxPosition = DEFAULT_MAX_POSITION; // 最大ポジション
	private double fSpreadRatio = DEFAULT_SPREAD_RATIO; //スプレット比率
	private boolean DivergenceFlag = false;
	public HighDOWN(int seed) {
	fRandom = new Random(seed);
	}

	// 発注
	public Order getOrder(int[] reference, int[] price
			, int ownQ, long ownP, int date) {
		
		   Order ret = new Order();	  
		   // ポジションが一定量を超えていれば、取引しない
			if (ownQ < -1 * fMaxPosition){ 
				ret.buysell = Order.NONE;//待機
				return ret;
			}

		   int latestPrice = price[price.length - 1];
		   int latestRefer = reference[reference.length - 1];
		   
		   
			ret.buysell = Order.SELL;//売り
			ret.price = latestPrice - (int)(fWidthOfPrice * fRandom.nextGaussian());
			ret.quant =  fMinQuant + fRandom.nextInt(fMaxQuant - fMinQuant + 1);
			return ret;


		}
	}
/**
 * Trades against the gap between the latest price and the latest reference, sized by the current
 * position. Like HighUP, it stands aside only when holdings exceed 300.
 */
class Kairi {
	
	public static final int DEFAULT_WIDTH_OF_PRICE = 20; // 価格の分散
	public static final int DEFAULT_MAX_QUANT = 50; // 最大注文量
	public static final int DEFAULT_MIN_QUANT = 10; // 最小注文量
	public static final int DEFAULT_MAX_POSITION = 300; // 最大ポジション
	public static final double DEFAULT_SPREAD_RATIO = 0.01; //スプレット比率

	private Random fRandom;
	private int fWidthOfPrice = DEFAULT_WIDTH_OF_PRICE;
	private int fMaxQuant = DEFAULT_MAX_QUANT;
	private int fMinQuant = DEFAULT_MIN_QUANT;
	private int fMaxPosition = DEFAULT_MAX_POSITION; // 最大ポジション
	private double fSpreadRatio = DEFAULT_SPREAD_RATIO; //スプレット比率
	private boolean DivergenceFlag = false;
	public Kairi(int seed) {
	fRandom = new Random(seed);
	}

	// 発注
	public Order getOrder(int[] reference, int[] price
			, int ownQ, long ownP, int date) {
		
		   Order ret = new Order();	  
		   // ポジションが一定量を超えていれば、取引しない
			if (ownQ > fMaxPosition){
				ret.buysell = Order.NONE;//待機
				return ret;
			}

		   int latestPrice = price[price.length - 1];
		   int latestRefer = reference[reference.length - 1];
		   
		   
		   ret.buysell = Order.NONE;//待機
		    // A long position over 20 with price more than 50 above reference sells the whole
		    // position plus 10 to 50. For example, ownQ 30, price 1060 and reference 1000 give a
		    // sell of 40 to 80.
		    if (ownQ >20 && latestPrice - latestRefer > 50 ){ 
		    ret.buysell = Order.SELL;//売り
		    ret.price = latestPrice + (int)(fWidthOfPrice * fRandom.nextGaussian());
		    ret.quant =  ownQ + fMinQuant + fRandom.nextInt(fMaxQuant - fMinQuant + 1);
		    return ret;
		    }else if (ownQ <-20 && latestPrice -latestRefer < -50 ){
		    ret.buysell = Order.BUY;//買い
		    ret.price = latestPrice + (int)(fWidthOfPrice * fRandom.nextGaussian());
		    ret.quant =  -1*ownQ + fMinQuant + fRandom.nextInt(fMaxQuant - fMinQuant + 1);
		    return ret;
		    }else if (latestPrice -latestRefer > 0) {
		    ret.buysell = Order.SELL;//売り
		    ret.price = latestPrice + (int)(fWidthOfPrice * fRandom.nextGaussian());
		    ret.quant =  Math.abs(ownQ) + fMinQuant + fRandom.nextInt(fMaxQuant - fMinQuant + 1);
		    return ret;
		    }else {
		    ret.buysell = Order.BUY;//買い
		    ret.price = latestPrice + (int)(fWidthOfPrice * fRandom.nextGaussian());
		    ret.quant =  Math.abs(ownQ) + fMinQuant + fRandom.nextInt(fMaxQuant - fMinQuant + 1);
		    return ret;
		    }
	}
}

	/** GA関連 */

	private boolean initial_flag = true;//最初に作るCF遺伝子用フラグ
	/**
	 * The classifier whose two result characters choose the order rule; after the first call it is
	 * always a member of class_base.
	 */
	private ClassiFire winner = new ClassiFire();//最終結果となるWINNER

	/**
	 * Both arrays act as ring buffers indexed by time%term, so term must stay at most 4; with term
	 * 2 only slots 0 and 1 are used.
	 */
	private int[] up_down_list = new int[4];//上昇下降判別リスト
	private int[] buy_sell_list = new int[4];//　売り買い判別リスト

	private int previous_order=Order.SELL;
	private ArrayList class_base =new ArrayList();//遺伝ベース
	/**
	 * The amount by which the winner's strength moves when scored. After the first matching step
	 * it is reset to the number of matched classifiers, so later rewards and penalties scale with
	 * that count.
	 */
	private int baketsu = 2; //強度変化させる値
	private int MvTerm = 1; //移動平均期間

	private int term = 2; //評価期間

	private int classifire_num = 65;//遺伝子集合の個数

	private int classiFireLen = 4;//CF部分の桁数
	private int resultLen = 2;//結果導出部の桁数
	private Random fRandom;


	/**
	 * コンストラクタ。
	 */
	public T05_FireModoki4Strategy(int seed) {
		fRandom = new Random(seed);
	}

	/**
	 * price and reference need at least three entries on scoring steps and two otherwise. If no
	 * classifier matches on a scoring step, the method returns without placing an order or
	 * updating the buffers; otherwise each call sends exactly one order.
	 */
	public void action(int[] reference, int[] price, int ownQ, long ownP, int time) {

	Order order = new Order();	
    order.buysell = Order.NONE;

    //////////////////////
    //初期化時、初回のみ
    //////////////////////
    if(initial_flag == true){//initial_flagは初期化のためのフラグ
      for(int j=0; j<classifire_num; j++){//遺伝子集合の個数（今回は65個用意）
        ClassiFire cf = new ClassiFire();
        for(int k=0; k<classiFireLen; k++){//条件部の表現の集合
          // Condition characters come out as 0 with chance 4/10, 1 with 4/10, and 2 with 2/10.
          int rand=(int)(Math.random()*10);//0〜9の乱数
          if(rand<=3&&rand>=0){
              cf.data.append("0");//条件反転
          }else if(rand>=4&&rand<=7){
              cf.data.append("1");//条件一致
          }else{
              cf.data.append("2");//Don't care
          }

        }

        for(int k2=0; k2<resultLen; k2++){//結果部の表現の集合
            // Result characters come out as 0 or 1 with equal chance.
            int rand=(int)(Math.random()*10);//0〜9の乱数
            if(rand<=4&&rand>=0){
                cf.data.append("0");
            }else if(rand>=5&&rand<=9){
                cf.data.append("1");
            }else{
                cf.data.append("2");
            }
        }
        
        //条件適用数チェック
        int num1=0;
        for(int r = 0 ; r<classiFireLen;r++){//Classifireの条件部分のみチェック
        if(cf.data.charAt(r)=='2'){
        num1++;
        }

        }
         // This is the same strength rule as in GAprocess, so more specific conditions start
         // stronger.
         cf.strength=5-num1;
        class_base.add(cf);
      }

      //ランダムにclass_baseから一つ選んで、winnerに入れる
      Random rnd = new Random();

      // The created population has 65 classifiers, so this gives an index from 0 to 64.
      int point = rnd.nextInt(class_base.size());
      winner = (ClassiFire)class_base.get(point);//遺伝ベースからランダムな遺伝子を選択
      initial_flag = false;//最初の遺伝ベース作成は終了し、後は学習ターム毎にwinner強度アップ。

    }

    /////////////////////////////////////
    //winnerの成績チェック、競争への参加
    /////////////////////////////////////
    if(initial_flag==false && time%term==0){ //遺伝ベース作成完了後 かつ 学習ターム毎！

    //////////////////////////////////////
    //winner結果判定=>強度変化
    //////////////////////////////////////
      int up_cnt = 0;
      int down_cnt = 0;
      //上昇下降判別
      for(int t2=0; t2<term; t2++){
        // The sums combine the +1/-1 price moves with the +1/-1/0 sides of earlier orders over the
        // last term steps.
        up_cnt = up_down_list[t2]+up_cnt;
        down_cnt = buy_sell_list[t2]+down_cnt;
        }

      // With term 2, c_num runs from 0 to 4. Two rises (+2) after two sells (-2) give 4, which
      // costs the winner baketsu. A value of 3 leaves it unchanged, and 2 or less, such as two
      // buys during two rises, rewards it.
      int c_num = Math.abs(up_cnt-down_cnt);
      
      if(c_num>=(term+2)){//間違いが多い って時
        winner.strength = winner.strength-baketsu;

      }else if(c_num>=(term+1) && c_num<(term+2)){//間違いが少しある

        winner.strength = winner.strength-0;

      }else{//バッチシ
        winner.strength = winner.strength+baketsu;

      }

      //////////////////////////////////////////////////////////
      //今の条件が条件基準に適合しているか否か
      ArrayList Nthen = new ArrayList();//条件適合class集合
     
      GetMovingAverage gma = new GetMovingAverage();
      ArrayList price_str = new ArrayList();//言語処理
      ArrayList reference_str = new ArrayList();//言語処理
      int[] reference2 = new int[reference.length];//数値に戻した値
      int[] price2 = new int[price.length];//数値に戻した値
      StringBuffer now_MV = new StringBuffer();


      for(int nn=0; nn<price.length; nn++){
        price_str.add(Integer.toString(price[nn]));//文字列化
      }

      for(int rp=0; rp<reference.length; rp++){
        reference_str.add(Integer.toString(reference[rp]));//文字列化
      }
      

      gma.get(price_str, MvTerm);//移動平均化price（結果は未使用）
      gma.get(reference_str, MvTerm);//移動平均化refernce（結果は未使用）

      // price_str still holds the original integer strings, so price2 and reference2 end up equal
      // to the inputs.
      for(int nn=0; nn<price.length; nn++){
        price2[nn] = Integer.parseInt((String)price_str.get(nn));//数値化
      }

      for(int rp=0; rp<reference.length; rp++){
        reference2[rp] = Integer.parseInt((String)reference_str.get(rp));//数値化
      }
      
      
      //priceの変化量
      for(int nnn=price2.length-2; nnn<=price2.length-1; nnn++){
        int vec=price2[nnn]-price2[nnn-1];//直前との差
        if(vec>0){
          now_MV.append("1");
        }else{
          now_MV.append("0");
        }
      }
     
      //referenceの変化量
      for(int nnn2=reference2.length-2; nnn2<=reference2.length-1; nnn2++){
        int vec2=reference2[nnn2]-reference2[nnn2-1];//直前との差
        if(vec2>0){
          now_MV.append("1");
        }else{
          now_MV.append("0");
        }
      }
      

      // A classifier matches when each condition character equals the matching now_MV bit or is 2.
      // For example, 1201 matches 1101 and 1001 but not 0101.
      for(int t3=0; t3<class_base.size(); t3++){

          StringBuffer mct=((ClassiFire)class_base.get(t3)).data;//条件比較

          boolean anspt = true;
          for(int t4=0; t4<classiFireLen; t4++){
              if(mct.charAt(t4)==now_MV.charAt(t4) || mct.charAt(t4)=='2'){
               anspt=anspt;
              }else{
               anspt=false;
              }
          }
          if(anspt==true){
          Nthen.add(class_base.get(t3));//条件適合したclass集合
          }
      }
      System.out.println("size"+Nthen.size());
      if(Nthen.size()==0){
        return;
        }
      // Every matched classifier loses 1 strength before the choice, and baketsu becomes the match
      // count.
      baketsu=0;
      for(int k4=0; k4<Nthen.size(); k4++){
      //一致したclassiFireに罰ゲーム
      ((ClassiFire)Nthen.get(k4)).strength=((ClassiFire)Nthen.get(k4)).strength-1;
      baketsu++;
      }

      //最強のを選択
      int point2 = ((ClassiFire)Nthen.get(0)).strength;
      for(int k2=0; k2<Nthen.size(); k2++){
       if(((ClassiFire)Nthen.get(k2)).strength>point2){
           point2=((ClassiFire)Nthen.get(k2)).strength;
       }           
      }
      for(int k7=0; k7<Nthen.size(); k7++){
      if(((ClassiFire)Nthen.get(k7)).strength==point2){
          winner =(ClassiFire)Nthen.get(k7);
       }
      }
    }



      //////////////////////////////////////////
      //winner決定（購買や売却の決定）
      //////////////////////////////////////////
        order.buysell = Order.NONE;
        // Characters 4 and 5 pick the rule: 11 goes to HighDOWN, 10 to HighUP, and 01, 00 or
        // anything else to Kairi. A new rule object is made on each call with a seed from 0 to 9.
        String str=winner.data.toString();
        str=str.substring(classiFireLen);
        Order order2;
        if(str.equals("01")){//移動平均線 逆張り
        	order2 = (new Kairi((int)(Math.random()*10)).getOrder(reference,price,ownQ,ownP,time));
        	message("2:" + str);	
        }else if(str.equals("11")){
        	order2 = (new HighDOWN((int)(Math.random()*10)).getOrder(reference,price,ownQ,ownP,time));
        	message("3:" +str);	
        }else if(str.equals("10")){
			order2 = (new HighUP((int)(Math.random()*10)).getOrder(reference,price,ownQ,ownP,time));        	
			message("4:" + winner.data.substring(0));	
        }else if(str.equals("00")){
			order2 = (new Kairi((int)(Math.random()*10)).getOrder(reference,price,ownQ,ownP,time));        	
			message("5:" + winner.data.substring(0));	
        }else{
			order2 = (new Kairi((int)(Math.random()*10)).getOrder(reference,price,ownQ,ownP,time));        	
			message("6:" + str);	
        }
        
        // This stores the previous step's order, not the one placed below. previous_order starts
        // as a sell.
        if(previous_order==Order.BUY){//買い
        // Slots are overwritten each step, so scoring at time 6 reads what steps 4 and 5 wrote.
        buy_sell_list[time%term] = 1;
        }else if(previous_order==Order.SELL){//売り
        buy_sell_list[time%term] = -1;
        }else{//待機
        buy_sell_list[time%term] = 0;
        }

        // A flat price counts as a fall (-1), the same as a drop.
        up_down_list[time%term] = ((price[price.length-1]-price[price.length-2])>0) ? 1: -1;//1:上昇 -1:下降

        previous_order = order2.buysell ;
        orderRequest(order2);	//遺伝子で発注  
    //////////////////////
    //各Classifireの強度を出力
    //////////////////////

 if(time==2||time==8){
	    // On times 2 and 8, every classifier's strength is logged through message.
	    for(int k9=0; k9<class_base.size(); k9++){
        message(k9+"の強度は、"+((ClassiFire)class_base.get(k9)).strength);
	    }
  }
	}		
}
