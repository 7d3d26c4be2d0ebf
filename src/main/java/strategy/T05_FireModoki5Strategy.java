/*
 * A trading strategy driven by a small classifier system: each rule is a six-character string
 * whose first four characters match recent price and average movement and whose last two choose
 * one of three order generators. On the first call, action builds a random population and picks an
 * arbitrary winner. On each later call where day is a multiple of term, it scores the winner by
 * comparing recorded price direction with recorded trade direction, then makes the strongest rule
 * matching the current pattern the new winner. Each call asks the generator chosen by the winner's
 * suffix for one order, records trade and price direction in four-slot buffers indexed by day %
 * term, and submits the order.
 */
package strategy;

import java.util.ArrayList;
import java.util.Random;

public class T05_FireModoki5Strategy extends Strategy {
	
	/**
	 * Stays true until the first action call has filled class_base and chosen a winner.
	 */
	private boolean initial_flag = true;

	/**
	 * Replaced on the first call by a random member of class_base, and later by the strongest
	 * matching rule; its last two characters pick the order generator on every call.
	 */
	private ClassiFire winner = new ClassiFire();   

	/**
	 * Both buffers are indexed by day % term, and the scoring loop reads slots 0..term-1, so term
	 * must not exceed their length of 4.
	 */
	private int[] up_down_list = new int[4];     //価格の上昇（１）か下降（−１）か

	private int[] buy_sell_list = new int[4];    //バイ(1),セル（-１）、ステイ０

	
//基本データ変数
	private int previous_order = Order.SELL;
	/**
	 * Raw list holding only ClassiFire objects; it is filled once and the same objects are later
	 * rescored and compared.
	 */
	private ArrayList class_base = new ArrayList();
	/**
	 * Reward or penalty applied to the winner's strength; winner selection resets it to the number
	 * of matching rules, so seven matches make the next adjustment ±7.
	 */
	private int baketsu = 2;//一つあたりの賭け金 
	private int MvTerm = 4; //移動平均計算の際の期間変数
	private int term = 4 ; //何日置きに分析するか
	// GAに関する変数
	private int classifire_num = 60; //個体数
	private int classiFireLen = 4; //条件部分の糸の数
	private int resultLen = 2; //結果部分の糸の数
	private Random fRandom;


	/**
	 * A rule plus its strength; the condition characters are '0' (down), '1' (up) or '2' (either),
	 * and the initial strength is 5 minus the wildcard count, e.g. "0212" scores 3.
	 */
	class ClassiFire{
		StringBuffer data = new StringBuffer(); //010210のように　前半４個が上下を示す２進数(2は01どちらでもよい)。後半の二つが結果
		int strength = 5;  //強さ。戦略を構築する個体（classibase）以外には使用しない

		public void data_check(){
			System.out.println("test");
		}
	}

	/**
	 * Pads with term-1 "0" strings and then appends each window mean, so the output has the same
	 * length as the input; term 4 on "10","20","30","40","50" gives "0","0","0","25.0","35.0".
	 */
	class GetMovingAverage {

		public GetMovingAverage(){

		}

		//N日間移動平均
		public ArrayList get(ArrayList price_array,int term){
			// Every element must be a String that Double.parseDouble accepts; if the list is
			// shorter than term, only the padding is returned.
			int i = 0;
			int k = 0;
			int j = 0;
			double sum = 0;
			ArrayList result = new ArrayList();
			Object[] price_array2 = price_array.toArray();


			//まず初期条件を指定
			for(i = 0; i < term -1 ; i++){
				result.add(Integer.toString(0));
			}

			for(i = 0; i< price_array.size() - term +1; i++){
				sum = 0;
				for(j = i; j < term + i; j++){
					sum = sum + Double.parseDouble((String)price_array2[j]);
				}
				result.add(Double.toString(sum / term));
			}

			return result;
		}

	}

	/**
	 * Genetic step for the rule population: tournament selection, one-point crossover and mutation
	 * over the same six-character layout.
	 */
	@SuppressWarnings("unchecked")
	class GAprocess {

		private int classiFireLen = 4; //条件部分の糸の数
		private int resultLen = 2; //結果部分の糸の数

		/**
		 * Produces size/2 pairs: each pair comes from five random picks (repeats allowed), whose
		 * two strongest entries become parents; parents are the same objects held in class_base,
		 * so crossover and mutation change them in place, and one object can appear in
		 * new_generation more than once.
		 */
		public ArrayList GetGA(ArrayList class_base ){
			int i = 0;
			int count = 0;
			int j = 0;
			int k = 0;
			int h =0;
			int best= 0;
			int rand_crossover = 0;

			Random rand = new Random();
			ArrayList new_generation = new ArrayList();

			ClassiFire kk1 = new ClassiFire();
			ClassiFire kk2 = new ClassiFire();

			String crossover;

			for(int n = 0 ; n<  class_base.size() / 2; n++){

				ArrayList selected = new ArrayList();
				for(k = 0; k< 5; k++){
					selected.add(class_base.get(rand.nextInt(class_base.size())) );
				}

				ArrayList selected2 = new ArrayList();
				// Each pass moves every entry with the current top strength into selected2, so
				// ties can add more than two entries; only the first two are used.
				for(h = 0; h<2; h++){

					best = ((ClassiFire)selected.get(0)).strength;

					//最大値を選定
					for(i = 0; i<selected.size() ; i++){
						if(((ClassiFire)selected.get(i)).strength > best){
							best = ((ClassiFire)selected.get(i)).strength;
						}
					}

					// 最大値の個体を取り出す
					for(i = 0; i<selected.size() ; i++){
						if(((ClassiFire)selected.get(i)).strength == best){
							selected2.add(selected.get(i));
							selected.remove(i);
						}
					}
				}

				kk1 = ((ClassiFire)selected2.get(0));
				kk2 = ((ClassiFire)selected2.get(1));

				rand_crossover = rand.nextInt(2);
				// 交叉
				if(rand_crossover == 1){
					// A cut at 0..4 swaps the tails; with count 2, "010201" and "221110" become
					// "011110" and "220201". The tail of kk1 is saved first because the next line
					// overwrites it.
					count = rand.nextInt(classiFireLen + resultLen -1);     // 交叉交換する位置指示(0~4)の乱数発生
					crossover = kk1.data.substring(count);
					kk1.data.replace(count,classiFireLen + resultLen ,kk2.data.substring(count) );
					kk2.data.replace(count,classiFireLen + resultLen ,crossover);
				}

				//　強さをリセットし、再計算
				kk1.strength = 5;
				kk2.strength = 5;

				count = 0;
				for(j= 0; j<classiFireLen;j++){
					if(kk1.data.charAt(j) == '2' ){
						count++;
					}
				}
				// Strength is 5 minus the number of '2' wildcards in the four condition
				// characters; the earlier reset to 5 is overwritten here.
				kk1.strength = 5 - count;

				count = 0;
				for(k = 0; k<classiFireLen;k++){
					if(kk2.data.charAt(k) == '2' ){
						count++;
					}
				}
				kk2.strength = 5 - count;

				// ここで突然変異
				rand_crossover = rand.nextInt(13);
				if(rand_crossover == 1){
					if(kk1.data.charAt(0) == '1' ){
						kk1.data.setCharAt(0,'0');
					}
					else if(kk1.data.charAt(0) == '0') {
						kk1.data.setCharAt(0,'2');
					}
					else{
						kk1.data.setCharAt(0,'1');
					}
					if(kk1.data.charAt(5) == '1' ){
						kk1.data.setCharAt(5,'0');
					}
					else if(kk1.data.charAt(5) == '0') {
						kk1.data.setCharAt(5,'2');
					}
					else{
						kk1.data.setCharAt(5,'1');
					}
					if(kk1.data.charAt(3) == '1' ){
						kk1.data.setCharAt(3,'0');
					}
					else if(kk1.data.charAt(3) == '0') {
						kk1.data.setCharAt(3,'2');
					}
					else{
						kk1.data.setCharAt(3,'1');
					}
				}

				new_generation.add(kk1);
				new_generation.add(kk2);
			}

			return new_generation;
		}

	}

	/**
	 * Trend-following buyer: buys near the last price unless the long position already exceeds
	 * 300.
	 */
	class HighUP {
		public static final int DEFAULT_WIDTH_OF_PRICE = 20;
		public static final int DEFAULT_MAX_QUANT = 50;
		public static final int DEFAULT_MIN_QUANT = 10;
		public static final int DEFAULT_MAX_POSITION = 300;
		public static final double DEFAULT_SPREAD_RATIO = 0.01;

		private Random fRandom;

		private int fWidthOfPrice = DEFAULT_WIDTH_OF_PRICE;
		private int fMaxQuant = DEFAULT_MAX_QUANT;
		private int fMinQuant = DEFAULT_MIN_QUANT;
		private int fMaxPosition= DEFAULT_MAX_POSITION;
		private double fSpreadRatio = DEFAULT_SPREAD_RATIO;
		private boolean DivergenceFlag = false;

		public HighUP(int seed){
			fRandom = new Random(seed);
		}
		@SuppressWarnings("unchecked")
		public Order getOrder(int[] averages, int[] prices, int position, long time, int day) {
			Order newOrder = new Order();
			// Above a long position of 300 no order is placed; otherwise HighUP always
			// buys near the last price, with a Gaussian spread of standard deviation 20.
			if(position > fMaxPosition){
				newOrder.buysell = Order.NONE;
				return newOrder;
			}
			int price = prices[prices.length - 1];
			int averagePrice = averages[averages.length - 1];
			newOrder.buysell = Order.BUY;
			newOrder.price = price + (int)(fWidthOfPrice * fRandom.nextGaussian());
			// nextInt(41) gives 0..40, so the quantity is uniform over 10..50 inclusive.
			newOrder.quant = fMinQuant + fRandom.nextInt(fMaxQuant - fMinQuant + 1);
			return newOrder;
		}
	}

	/**
	 * Mirror of HighUP that sells; its only limit is a short position beyond -300.
	 */
	class HighDOWN {
		public static final int DEFAULT_WIDTH_OF_PRICE = 20;
		public static final int DEFAULT_MAX_QUANT = 50;
		public static final int DEFAULT_MIN_QUANT = 10;
		public static final int DEFAULT_MAX_POSITION = 300;
		public static final double DEFAULT_SPREAD_RATIO = 0.01;

		private Random fRandom;

		private int fWidthOfPrice = DEFAULT_WIDTH_OF_PRICE;
		private int fMaxQuant = DEFAULT_MAX_QUANT;
		private int fMinQuant = DEFAULT_MIN_QUANT;
		private int fMaxPosition= DEFAULT_MAX_POSITION;
		private double fSpreadRatio = DEFAULT_SPREAD_RATIO;
		private boolean DivergenceFlag = false;

		public HighDOWN(int seed){
			fRandom = new Random(seed);
		}
		@SuppressWarnings("unchecked")
		public Order getOrder(int[] averages, int[] prices, int position, long time, int day) {
			Order newOrder = new Order();
			if(position < -1*fMaxPosition){
				newOrder.buysell = Order.NONE;
				return newOrder;
			}
			int price = prices[prices.length - 1];
			int averagePrice = averages[averages.length - 1];
			newOrder.buysell = Order.SELL;
			// Subtracting a symmetric Gaussian draw gives the same price spread as HighUP;
			// HighDOWN always sells unless the short position is beyond 300.
			newOrder.price = price - (int)(fWidthOfPrice * fRandom.nextGaussian());
			newOrder.quant = fMinQuant + fRandom.nextInt(fMaxQuant - fMinQuant + 1);
			return newOrder;
		}
	}

	/**
	 * Mean-reversion generator: it unwinds a stretched position, and otherwise sells above the
	 * average and buys at or below it.
	 */
	class Kairi {
		public static final int DEFAULT_WIDTH_OF_PRICE = 20;
		public static final int DEFAULT_MAX_QUANT = 50;
		public static final int DEFAULT_MIN_QUANT = 10;
		public static final int DEFAULT_MAX_POSITION = 300;
		public static final double DEFAULT_SPREAD_RATIO = 0.01;

		private Random fRandom;

		private int fWidthOfPrice = DEFAULT_WIDTH_OF_PRICE;
		private int fMaxQuant = DEFAULT_MAX_QUANT;
		private int fMinQuant = DEFAULT_MIN_QUANT;
		private int fMaxPosition= DEFAULT_MAX_POSITION;
		private double fSpreadRatio = DEFAULT_SPREAD_RATIO;
		private boolean DivergenceFlag = false;

		public Kairi(int seed){
			fRandom = new Random(seed);
		}
		@SuppressWarnings("unchecked")
		public Order getOrder(int[] averages, int[] prices, int position, long time, int day) {
			Order newOrder = new Order();
			// Only the long side is capped here; short positions of any size still reach the rules
			// below.
			if(position > fMaxPosition){
				newOrder.buysell = Order.NONE;
				return newOrder;
			}

			int price = prices[prices.length - 1];
			int averagePrice = averages[averages.length - 1];
			newOrder.buysell = Order.NONE;//とりあえず無視

			///////もし乖離が大きい場合
			if (position > 20 && (price - averagePrice > 50)){
				newOrder.buysell = Order.SELL; //まず売り！
				newOrder.price = price + (int)(fWidthOfPrice * fRandom.nextGaussian());
				newOrder.quant = position + fMinQuant + fRandom.nextInt(fMaxQuant - fMinQuant + 1);
				return newOrder;
			}
			else if(position < -20 && (price - averagePrice < -50)){
				newOrder.buysell = Order.BUY; //まず買い！
				newOrder.price = price + (int)(fWidthOfPrice * fRandom.nextGaussian());
				newOrder.quant = -1 * position + fMinQuant + fRandom.nextInt(fMaxQuant - fMinQuant + 1);
				return newOrder;
			}

			//基本戦略
			else if (price - averagePrice > 0){
                                newOrder.buysell = Order.SELL;
                                newOrder.price = price + (int)(fWidthOfPrice * fRandom.nextGaussian());
                                newOrder.quant = Math.abs(position) + fMinQuant + fRandom.nextInt(fMaxQuant - fMinQuant + 1);
                                return newOrder;
			}
			else{
				newOrder.buysell = Order.BUY;
				newOrder.price = price + (int)(fWidthOfPrice * fRandom.nextGaussian());
                                newOrder.quant = Math.abs(position) + fMinQuant + fRandom.nextInt(fMaxQuant - fMinQuant + 1);
                                return newOrder;
			}
		}
	}

	public T05_FireModoki5Strategy(int seed) {
		fRandom = new Random(seed);
	}

	/**
	 * Called once per day, and only the final orderRequest submits anything; an early return when
	 * no rule matches skips both the order and the buffer updates for that day.
	 */
	public void action(int[] averages, int[] prices, int position, long time, int day){

		Order newOrder = new Order();
		newOrder.buysell = Order.NONE;//とりあえず無視


		//--------------------------------------------------------------------------------------------------------------------------------
		//  0)  初回のみ、class_base内に個体数分のClassiFireをランダムに生成する。
		//-------------------------------------------------------------------------------------------------------------------------------
		if (initial_flag){
			//ClassiFireの個体数分,イニシャライズ(戦略に意味はない)。
			for(int j = 0; j < classifire_num ;j++ ){

				ClassiFire class_obj = new ClassiFire();

				// 糸部分の初期仮想遺伝子配列
				for (int i = 0; i < classiFireLen; i++ ){
					// change is 0..9: 0-3 give '0' and 4-7 give '1' (40% each), and 8-9 give '2'
					// (20%).
					int change = (int)(Math.random() * 10);
					if( 3 >= change && change >= 0){
						class_obj.data.append("0");
					}
					else if(4 <= change && 7 >= change){
						class_obj.data.append("1");
					}
					else{
						class_obj.data.append("2");
					}
				}
				// 結果部分の初期仮想遺伝子配列
				for (int i = 0; i < resultLen; i++ ){
					// Here 0-4 give '0' and 5-9 give '1', so result characters are '0' or '1' with
					// equal chance.
					int change = (int)(Math.random() * 10);
					if( 4 >= change && change >= 0){
						class_obj.data.append("0");
					}
					else if(5 <= change && 9 >= change){
						class_obj.data.append("1");
					}
					else{
						class_obj.data.append("2");
					}
				}

				//強さポイント付加。「２」の数の少ない順に強い。
				int count = 0;
				for(int i= 0; i< classiFireLen;i++){
					if(class_obj.data.charAt(i) == '2' ){
						count++;
					}
				}
				class_obj.strength = 5 - count;
				class_base.add(class_obj);
			}

			Random rand = new Random();
			winner  = (ClassiFire)class_base.get(rand.nextInt(class_base.size()));
			// 初期は一体をでたらめにピックアップ
			initial_flag = false;
			// initial_flagはclassifireの初期戦略を決めるもの。
		}


		//------------------------------------------------------------------------------------------------------------------------------
		//  1) 値上がりしているのに売り、その対応の判定
		//  条件: termごと
		//-------------------------------------------------------------------------------------------------------------------------------
		if(!initial_flag && day % term == 0){

			//  2.1.1) 記録した値動きと売買の対応を判定し、winnerの強さを増減する。
			int up_count =0;
			// Scoring runs before today's slot is written, so the buffers hold the four previous
			// days.
			int buysell_count =0;
			int listbunki =0;

			for(int i2= 0;i2 < term;i2++){
				up_count = up_down_list[(i2)] + up_count;
				buysell_count = buy_sell_list[(i2)] + buysell_count;
			}

			// Each sum ranges over -4..4. Prices up all four days (4) while the orders were sells
			// (-4) give 8, which is at least 6, so the winner is penalised; 5 leaves it unchanged,
			// and 4 or less rewards it.
			listbunki = Math.abs(up_count - buysell_count );
			if( listbunki >= term + 2){
				winner.strength = winner.strength - baketsu ;
			}else if( listbunki >= term + 1){
				winner.strength = winner.strength - 0 ;
			}else{
				winner.strength = winner.strength + baketsu ;
			}

			//  2.1.2) 価格と平均価格の直近2時点の上下を0/1で表す。
			ArrayList price_array = new ArrayList();
			ArrayList sabun_array = new ArrayList();
			int[] speedprice_array        = new int[averages.length];
			int[] speedprice_array2       = new int[prices.length];
			GetMovingAverage spd_avg = new GetMovingAverage();
			int i = 0;
			ArrayList price_array2 = new ArrayList();
			ArrayList price_array3 = new ArrayList();
			StringBuffer thisDataConversion = new StringBuffer();

			for(i = 0; i < prices.length; i++){
				price_array.add(Integer.toString(prices[i]));
			}
			for(i = 0; i < averages.length; i++){
				sabun_array.add(Integer.toString(averages[i]));
			}
			spd_avg.get( price_array,MvTerm);
			spd_avg.get( sabun_array,MvTerm);
			// The int arrays get the prices and averages parsed back from their string lists.
			for(i = 0; i < (prices.length); i++){
				speedprice_array2[i] = Integer.parseInt((String)price_array.get(i));
			}
			for(i = 0; i < (averages.length); i++){
				speedprice_array[i] = Integer.parseInt((String)sabun_array.get(i));
			}	
			// Appends the sign of the last two price changes, then of the last two average
			// changes, so both arrays need at least three entries. For example, prices 100, 98,
			// 103 give "01", and averages rising twice give "11", making "0111".
			for(i = (speedprice_array2.length) -2; i <= (speedprice_array2.length) -1; i++){
				if(speedprice_array2[i] - speedprice_array2[i -1 ] > 0){  //priceの方は時点ごとに差分を計算
					thisDataConversion.append("1");
				}else{
					thisDataConversion.append("0");
				}
			}
			for(i = (speedprice_array.length) -2; i <= (speedprice_array.length) -1; i++){
				if(speedprice_array[i] - speedprice_array[i-1] > 0){
					thisDataConversion.append("1");
				}else{
					thisDataConversion.append("0");
				}
			}

			//  2.2.1) ４桁の条件部分を比較し、一致する個体をclass_baseから抽出する（'2'はどちらにも一致）
			ArrayList ptmcheck = new ArrayList();

			// Rule position j must equal pattern position j unless it is '2'; "2101" matches both
			// "0101" and "1101".
			for(i = 0;i < class_base.size();i++){
				ClassiFire thisClassiFire = (ClassiFire)class_base.get(i);
				StringBuffer thisClassifireData = thisClassiFire.data;
				int hit = 1;

				for(int j= 0; j<classiFireLen;j++){ 
					if( thisClassifireData.charAt(j) != thisDataConversion.charAt(j) && thisClassifireData.charAt(j) != '2' ){
						hit = 0;
					}
				}

				if(hit != 0){
					ptmcheck.add(class_base.get(i));
				}
			}

			// winner判定に係る部分
			// 一致した戦略が無かった場合、保留
			System.out.println("size" + ptmcheck.size());
			if(ptmcheck.size() == 0){
				return;
			}else{
				// Each matching rule pays 1 strength per check, so frequently matching rules
				// weaken over time.
				baketsu = 0;
				for(i = 0; i < ptmcheck.size(); i++){
					((ClassiFire)ptmcheck.get(i)).strength = ((ClassiFire)ptmcheck.get(i)).strength -1 ;
					baketsu++;
				}
				int topSRT = ((ClassiFire)ptmcheck.get(0)).strength;
				for( i = 0; i < ptmcheck.size();i++){
					if(((ClassiFire)ptmcheck.get(i)).strength > topSRT ){
						topSRT = ((ClassiFire)ptmcheck.get(i)).strength ;
					}
				}
				// The loop does not stop at the first top score, so among ties the last matching
				// rule wins.
				for(i = 0; i < ptmcheck.size();i++){
					if(((ClassiFire)ptmcheck.get(i)).strength == topSRT ){
						winner = (ClassiFire)ptmcheck.get(i) ;
					}
				}
			}
		}

		//--------------------------------------------------------------------------------------------------------------------------------
		//  4)  実際の流れ
		//--------------------------------------------------------------------------------------------------------------------------------
		// 発注は下の一回のみ

		// winnerのdataの後半の二つを戦略選択に使う
		newOrder.buysell = Order.NONE;
		String winner_data2;
		// The result part is characters 4 and 5; "11" selects HighDOWN, "10" selects HighUP, and
		// every other suffix selects Kairi.
		winner_data2 = winner.data.toString().substring(classiFireLen);

		//ケース振り分け
		if (winner_data2.equals("01")  ){
			// A new generator is built on every call, seeded with 0..9, so it keeps no state
			// between days.
			newOrder = (new Kairi((int)(Math.random()*10) )).getOrder(averages,prices,position,time,day);
			message("2:" + winner_data2);
		}else if (winner_data2.equals("11")){
			newOrder = (new HighDOWN((int)(Math.random()*10) )).getOrder(averages,prices,position,time,day);
			message("3:" + winner_data2);
		}else if(winner_data2.equals("10")){
			newOrder = (new HighUP((int)(Math.random()*10) )).getOrder(averages,prices,position,time,day);
			message("4:" + winner.data.substring(0));
		}else if(winner_data2.equals("00")){
			newOrder = (new Kairi((int)(Math.random()*10) )).getOrder(averages,prices,position,time,day);
			message("5:" + winner.data.substring(0));
		}else{
			newOrder = (new Kairi((int)(Math.random()*10) )).getOrder(averages,prices,position,time,day);
			message("6:" + winner_data2);
		}

		//次回の判定用に売買と値動きを記録
		if (previous_order == Order.BUY) {
			buy_sell_list[(day % term)] = 1;
		}else if(previous_order == Order.SELL){
			buy_sell_list[(day % term)] = -1;
		}else{
			buy_sell_list[(day % term)] = 0;
		}

		// A last price equal to the one before it is recorded as a fall (-1); prices needs at
		// least two entries.
		if((prices[prices.length - 1] - prices[prices.length - 2]) > 0){  //priceの方は時点ごとに差分を計算
			up_down_list[(day % term)] = 1;
		}else{
			up_down_list[(day % term)] = -1;
		}

		previous_order = newOrder.buysell;
		orderRequest(newOrder);


		// Logs every rule's strength on days 2 and 8.
		if (day == 2 || day == 8 ){
			for(int i = 0; i <     class_base.size();i++){
				message(i + "の強度は、" + ((ClassiFire)class_base.get(i)).strength);
			}
		}
	}
}
