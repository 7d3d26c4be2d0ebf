/*
 * Picks trading orders with a small learning classifier system. On its first call, action builds
 * 100 random rule strings. On every term-th term it encodes recent moves of both price series,
 * plus the sign of their gap, as a 5-character condition; it collects the rules whose conditions
 * match (with '2' as a wildcard), taxes them and adopts the strongest. The adopted rule's last two
 * characters choose which helper (Kairi, HighDOWN or HighUP) builds the order passed to
 * orderRequest. Each call records the previous order and the latest price step, and the next
 * evaluation uses these to raise or lower the adopted rule's strength.
 */
package strategy;

import java.util.ArrayList;
import java.util.Random;

public class T05_FireModoki3Strategy extends Strategy {

/**
 * Holds one rule: action fills data with 5 condition characters from {0,1,2} followed by 2 result
 * characters, and strength starts at 5.
 */
class ClassiFire {
	int strength;//強度
	StringBuffer data;//入力、結論の情報を保持
	
	public ClassiFire(){
		data = new StringBuffer();
		strength = 5;
	}
	
	
	public void data_check(){
		System.out.println("test");
	}
}

//移動平均を計算するクラス

class  GetMovingAverage{

	/**
	 * Returns decimal strings, one per entry of prices: termToCalc - 1 leading "0" entries, then
	 * the mean of each window of termToCalc consecutive entries; e.g. {"2","4","6"} with
	 * termToCalc 2 gives {"0","3.0","5.0"}. Every entry of prices must parse as a double.
	 */
	public ArrayList get(ArrayList prices, int termToCalc){



			 int p = 0,j = 0, avestartlength = 0;
			 double average = 0;
			 ArrayList average_index = new ArrayList();
			 Object[] obj = prices.toArray();
			 for(p = 0; p < termToCalc -1; p++)
			 {
				average_index.add(Integer.toString(0));
			 }


			 for(p = 0; p < (prices.size() - termToCalc + 1); p++)
			 {
				 average = 0;
				 for(j = p; j < (termToCalc + p); j++)
					average = average + Double.parseDouble((String)obj[j]);
				 average = average / termToCalc;
				 average_index.add(Double.toString(average));
			 }
			 return average_index;
		 }

}

//クラシファイヤに対して遺伝的アルゴリズムの処理を行う

class GAprocess
{
	private int classiFireLen = 5;
	private int resultLen = 2;
	/**
	 * Builds a new list of 2 * (size / 2) rules, two per round, by tournament selection, one-point
	 * crossover, strength recomputation and mutation; the winners are the same objects drawn from
	 * classiFire, so the edits land on the input list's rules too.
	 */
	public ArrayList GetGA(ArrayList classiFire){
		int k,l,m;
		ArrayList new_classiFire = new ArrayList();
		Random newrandom = new Random();
		ClassiFire winner1 = new ClassiFire();
		ClassiFire winner2 = new ClassiFire();

		for(k = 0; k < classiFire.size()/2  ; k++)
		{
			ArrayList tournament = new ArrayList();
			//トーナメント選択
			for(l = 0; l < 5; l++)
			{
				// Five draws with replacement, so one rule can take several places in a
				// tournament.
				tournament.add(classiFire.get(newrandom.nextInt(classiFire.size())));
			}

			ArrayList winner = new ArrayList();
			for(l = 0; l < 2; l++)
			{
				ClassiFire winner_test = (ClassiFire)tournament.get(0);
				int max_strength = winner_test.strength;
				for(m = 0; m < tournament.size(); m++)
				{
					winner_test = (ClassiFire)tournament.get(m);
					if(winner_test.strength > max_strength)
						max_strength = winner_test.strength;
				}

				for(m = 0; m < tournament.size(); m++)
				{
					winner_test = (ClassiFire)tournament.get(m);
					if(winner_test.strength == max_strength)
					{
						winner.add(tournament.get(m));
						tournament.remove(m);
					}
				}
			}

			winner1 = (ClassiFire)winner.get(0);
			winner2 = (ClassiFire)winner.get(1);

			//交叉
			int randomtmp = newrandom.nextInt(2);

			if(randomtmp == 1 ){
				// point is 0 to 5, and the two parents swap every character from point through 6;
				// e.g. point 3 swaps characters 3 to 6, and point 5 swaps only the two result
				// characters.
				int point = newrandom.nextInt(classiFireLen+resultLen - 1);

				// The tail of winner1 is saved before winner1 is overwritten, so winner2 receives
				// the old tail.
				String tmp = winner1.data.substring(point);
				winner1.data.replace(point,classiFireLen+resultLen ,winner2.data.substring(point));
				winner2.data.replace(point,classiFireLen+resultLen ,tmp);

			}

			//ビットの値が２だったら強度を下げる
			winner1.strength = 5;
			winner2.strength = 5;

			int tmp_bit = 0;
			for(m = 0; m < classiFireLen; m++)
			{
				if(winner1.data.charAt(m) =='2')
					 tmp_bit = tmp_bit + 1;
			}
			// Strength is reset from the condition alone as 5 minus its wildcard count; e.g.
			// condition "12021" gives 5 - 2 = 3.
			winner1.strength = 5 - tmp_bit;

			tmp_bit = 0;
			for(m = 0; m  < classiFireLen; m++)
			{
				if(winner2.data.charAt(m) =='2')
					 tmp_bit = tmp_bit + 1;
			}
			winner2.strength = 5 - tmp_bit;


			//突然変異
			if(newrandom.nextInt(13) == 1)
			{
				 // With chance 1 in 13, characters 0, 3 and 5 of winner1 each cycle 1 to 0, 0 to 2
				 // and anything else to 1; position 5 is the first result character, so a '2' can
				 // appear there.
				 if(winner1.data.charAt(0) == '1')
					 winner1.data.setCharAt(0, '0');
				 else if(winner1.data.charAt(0) == '0')
					 winner1.data.setCharAt(0, '2');
				 else
					winner1.data.setCharAt(0, '1');

				if(winner1.data.charAt(5) == '1')
					 winner1.data.setCharAt(5, '0');
				 else if(winner1.data.charAt(5) == '0')
					 winner1.data.setCharAt(5, '2');
				 else
					 winner1.data.setCharAt(5, '1');

				if(winner1.data.charAt(3) == '1')
					 winner1.data.setCharAt(3, '0');
				 else if(winner1.data.charAt(3) == '0')
					 winner1.data.setCharAt(3, '2');
				 else
					 winner1.data.setCharAt(3, '1');

			}


			new_classiFire.add(winner1);
			new_classiFire.add(winner2);

		}

		return new_classiFire;

	}

}


	class HighUP {
		public final static int DEFAULT_WIDTH_OF_PRICE = 20;
		public final static int DEFAULT_MAX_QUANT = 50;
		public final static int DEFAULT_MIN_QUANT = 10;
		public final static int DEFAULT_MAX_POSITION = 300;
		public final static double DEFAULT_SPREAD_RATIO = 0.01;
		private Random fRandom;
		private int fWidthOfPrice = DEFAULT_WIDTH_OF_PRICE;
		private int fMaxQuant = DEFAULT_MAX_QUANT;
		private int fMinQuant = DEFAULT_MIN_QUANT;
		private int fMaxPosition = DEFAULT_MAX_POSITION;
		private double fSpreadRatio = DEFAULT_SPREAD_RATIO;
		private boolean DivergenceFlag = false;

		public HighUP(int seed) {
			fRandom = new Random(seed);
		}

		/**
		 * Unless the position is too long, bids BUY at the last entry of prices plus Gaussian
		 * noise scaled by fWidthOfPrice and truncated toward zero. The quantity is drawn uniformly
		 * from fMinQuant to fMaxQuant inclusive (10 to 50). prices must be non-empty.
		 */
		public Order getOrder(int[] otherPrices, int[] prices, int myPosition, long timestamp, int current_term) {
			Order order = new Order();

			// Above 300 position returns NONE with no price or quantity.
			if (myPosition > fMaxPosition) {
				order.buysell = Order.NONE;
				return order;
			}
			int lastPrice = prices[prices.length-1];
			int lastOtherPrice = otherPrices[otherPrices.length-1];

			order.buysell = Order.BUY;
			order.price = lastPrice + (int)(fWidthOfPrice * fRandom.nextGaussian()); // add small random number
			order.quant = fMinQuant + fRandom.nextInt(fMaxQuant - fMinQuant + 1);
			return order;
		}


	}

//エージェント２：DOWN判定用エージェント
class HighDOWN {
		public final static int DEFAULT_WIDTH_OF_PRICE = 20;
		public final static int DEFAULT_MAX_QUANT = 50;
		public final static int DEFAULT_MIN_QUANT = 10;
		public final static int DEFAULT_MAX_POSITION = 300;
		public final static double DEFAULT_SPREAD_RATIO = 0.01;
		private Random fRandom;
		private int fWidthOfPrice = DEFAULT_WIDTH_OF_PRICE;
		private int fMaxQuant = DEFAULT_MAX_QUANT;
		private int fMinQuant = DEFAULT_MIN_QUANT;
		private int fMaxPosition = DEFAULT_MAX_POSITION;
		private double fSpreadRatio = DEFAULT_SPREAD_RATIO;
		private boolean DivergenceFlag = false;

		public HighDOWN(int seed) {
			fRandom = new Random(seed);
		}

		/**
		 * Gives no order once the position is below -fMaxPosition (-300); otherwise it offers SELL
		 * at the last price minus Gaussian noise, for 10 to 50 units.
		 */
		public Order getOrder(int[] otherPrices, int[] prices, int myPosition, long timestamp, int current_term) {
			Order order = new Order();

			if (myPosition < -1*fMaxPosition) {
				order.buysell = Order.NONE;
				return order;
			}
			int lastPrice = prices[prices.length-1];
			int lastOtherPrice = otherPrices[otherPrices.length-1];

			order.buysell = Order.SELL;
			order.price = lastPrice - (int)(fWidthOfPrice * fRandom.nextGaussian()); // add small random number
			order.quant = fMinQuant + fRandom.nextInt(fMaxQuant - fMinQuant + 1);
			return order;
		}

}


//エージェント３：
			class Kairi {
				public final static int DEFAULT_WIDTH_OF_PRICE = 20;
				public final static int DEFAULT_MAX_QUANT = 50;
				public final static int DEFAULT_MIN_QUANT = 10;
				public final static int DEFAULT_MAX_POSITION = 300;
				public final static double DEFAULT_SPREAD_RATIO = 0.01;
				private Random fRandom;
				private int fWidthOfPrice = DEFAULT_WIDTH_OF_PRICE;
				private int fMaxQuant = DEFAULT_MAX_QUANT;
				private int fMinQuant = DEFAULT_MIN_QUANT;
				private int fMaxPosition = DEFAULT_MAX_POSITION;
				private double fSpreadRatio = DEFAULT_SPREAD_RATIO;
				private boolean DivergenceFlag = false;

				public Kairi(int seed) {
					fRandom = new Random(seed);
				}

				/**
				 * Trades against the gap d, which is the last of prices minus the last of
				 * otherPrices, at the last own price plus noise. A long position over 20 with d
				 * over 50 sells the whole position plus 10 to 50 units. A short position under -20
				 * with d below -50 buys back its size plus 10 to 50. Otherwise it sells when d > 0
				 * and buys when d <= 0, for |position| plus 10 to 50; e.g. position 30, prices
				 * ending 1000 and otherPrices ending 940 give d = 60 and a SELL of 40 to 80.
				 */
				public Order getOrder(int[] otherPrices, int[] prices, int myPosition, long timestamp, int current_term) {
					Order order = new Order();
					if (myPosition > fMaxPosition) {
						order.buysell = Order.NONE;
						return order;
					}
					int lastPrice = prices[prices.length-1];//掲示板
					int lastOtherPrice = otherPrices[otherPrices.length-1];//現在値

					order.buysell = Order.NONE;
					if(myPosition > 20 && (lastPrice - lastOtherPrice) > 50)
					{
						order.buysell = Order.SELL;
						order.price = lastPrice + (int)(fWidthOfPrice * fRandom.nextGaussian());
						order.quant = myPosition+fMinQuant + fRandom.nextInt(fMaxQuant - fMinQuant + 1);


					}
					else if(myPosition < -20 && (lastPrice - lastOtherPrice) < -50)
					{
						order.buysell = Order.BUY;

						order.price = lastPrice + (int)(fWidthOfPrice * fRandom.nextGaussian()); // add small random number
						order.quant = -1*myPosition+fMinQuant + fRandom.nextInt(fMaxQuant - fMinQuant + 1);
					}
					else{
						// A gap of exactly 0 falls to the BUY branch.
						if((lastPrice - lastOtherPrice) > 0)
						{  order.buysell = Order.SELL;
							order.price = lastPrice + (int)(fWidthOfPrice * fRandom.nextGaussian());

							order.quant = Math.abs(myPosition)+fMinQuant + fRandom.nextInt(fMaxQuant - fMinQuant + 1);
						}
						else
						{  order.buysell = Order.BUY;
							order.price = lastPrice + (int)(fWidthOfPrice * fRandom.nextGaussian());

							order.quant = Math.abs(myPosition)+fMinQuant + fRandom.nextInt(fMaxQuant - fMinQuant + 1);
						}
					}
					return order;
				}


			}

	//クラシファイヤのリスト；
	//戦略を識別する
		private boolean initial_flag = true;
		/**
		 * The rule that drives orders; only the term-th evaluation replaces it.
		 */
		private ClassiFire winner = new ClassiFire();
		/**
		 * Indexed by current_term % term, so with term 2 only slots 0 and 1 are used. up_down_list
		 * holds +1/-1 price steps, and buy_sell_list holds +1/-1/0 for orders.
		 */
		private int[] up_down_list = new int[4];
		private int[] buy_sell_list = new int[4];
		private int previous_order = Order.SELL;
		private ArrayList class_base = new ArrayList();//クラシファイヤのリスト
		/**
		 * Amount added to or taken from winner's strength at evaluation; it starts at 2, then each
		 * evaluation sets it to the number of rules taxed.
		 */
		private int baketsu = 2;
		private int MvTerm = 1; //移動平均を取る項

		private int term = 2; //成り行き行動を取るターム

		private int classifire_num = 100;//classifireの数

		/**
		 * Must equal the 5 characters built into boot, since matching reads boot up to this
		 * length.
		 */
		private int classiFireLen = 5;
		private int resultLen = 2;
		private Random fRandom;

	public T05_FireModoki3Strategy(int rnd_seed) {
		fRandom = new Random(rnd_seed);
	}

	//行動ルーチン
	public void action(int[] otherPrices, int[] prices, int myPosition, long timestamp, int current_term) {
		Order myorder = new Order();
		int i = 0, j = 0;

		myorder.buysell = Order.NONE;


		//初期化処理
		if(initial_flag)
		{
			// Condition characters are '0' for rno 0 to 3, '1' for 4 to 7 and the wildcard '2' for
			// 8 to 9 (40/40/20%); result characters split evenly between '0' and '1'.
			for(i = 0; i < classifire_num ; i++)
			{
				ClassiFire new_classifire = new ClassiFire();
				for(j = 0; j < classiFireLen;j++)
				{
					int rno = (int) (Math.random()*10);
					if(rno <= 3 && rno >=0){
						new_classifire.data.append("0");
					} else if (rno >= 4 && rno <= 7){
						new_classifire.data.append("1");
					} else{
						new_classifire.data.append("2");
					}
				}
				for(j = 0; j < resultLen;j++)
				{
					int rno = (int) (Math.random()*10);
					if(rno <= 4 && rno >=0){
						new_classifire.data.append("0");
					} else if (rno >= 5 && rno <= 9){
						new_classifire.data.append("1");
					} else{
						new_classifire.data.append("2");
					}
				}

				int rate = 0;
				for(int k = 0; k < classiFireLen;k++)
					 {
						if(new_classifire.data.charAt(k) =='2'){
							rate++;
						}

					 }
				// Starting strength follows the same 5-minus-wildcards rule as GAprocess, so a
				// rule with two wildcards starts at 3.
				new_classifire.strength = 5-rate;
				class_base.add(new_classifire);
			}


			Random r = new Random();
			// A random starting rule lets calls before the first evaluation still produce an
			// order.
			winner = (ClassiFire)class_base.get(r.nextInt(class_base.size()));

			initial_flag = false;
		}

		//termごとの処理

		if(!initial_flag && (current_term % term == 0))
		{
			int bunsi = 0, bunbo = 0, baba = 0;

				int p = 0;
			// bunsi sums the recorded rises and bunbo the recorded orders; e.g. up = {1,1}, bs =
			// {-1,-1} gives 2 and -2, so baba = 4.
			for(p = 0; p < term; p++)
			{
				bunsi = up_down_list[p] + bunsi;
				bunbo = buy_sell_list[p] + bunbo;
			}

			baba = bunsi - bunbo;
			baba = Math.abs(baba);
			// A gap above term + 1 (3) costs baketsu, exactly 3 leaves strength alone, and
			// anything lower earns baketsu; e.g. up {1,-1} with bs {1,0} gives |0 - 1| = 1, a
			// reward.
			if(baba>term + 1){
				winner.strength = winner.strength - baketsu;
			}
			else if( baba>term){
				winner.strength = winner.strength - 0;
			}else{
				winner.strength = winner.strength + baketsu;
			}

		//移動平均をとる
			ArrayList matirxgo = new ArrayList();//マッチしたクラシファイ
			ArrayList moveave = new ArrayList();

			GetMovingAverage movingaverage = new GetMovingAverage();

			//移動平均計算
			ArrayList price = new ArrayList();
			ArrayList otherprice = new ArrayList();
			int [] otherPriceCalc = new int[otherPrices.length];
			int [] priceCalc = new int[prices.length];

			StringBuffer boot = new StringBuffer();

			for(p = 0; p < prices.length;p++)
				price.add(Integer.toString(prices[p]));
			for(p = 0; p < otherPrices.length;p++)
				otherprice.add(Integer.toString(otherPrices[p]));

			moveave=movingaverage.get(price,MvTerm);
			moveave=movingaverage.get(otherprice,MvTerm);

			// priceCalc and otherPriceCalc get back the raw prices as ints, read from the string
			// lists.
			for(p = 0; p < prices.length;p++)
				priceCalc[p]=Integer.parseInt((String)price.get(p));
			for(p = 0; p < otherPrices.length;p++)
				otherPriceCalc[p]=Integer.parseInt((String)otherprice.get(p));



			// Two bits mark whether prices rose at each of its last two steps, then two more mark
			// the same for otherPrices; each array needs at least 3 entries, e.g. prices ending
			// 100,105,103 give "10".
			for(p = priceCalc.length-2; p <= priceCalc.length-1 ; p++)
			{
			       if(priceCalc[p] - priceCalc[p-1] > 0)
			    	boot.append("1");
			       else
			    	boot.append("0");

			}
			for(p = otherPriceCalc.length-2; p <=otherPriceCalc.length-1 ; p++)
			{
			       if(otherPriceCalc[p] - otherPriceCalc[p-1] > 0)
			    	boot.append("1");
			       else
			    	boot.append("0");

			}

			//取引価格の乖離率をとる3
			int d =0;

			d = prices[prices.length-1] - otherPrices[otherPrices.length-1];


			// The fifth bit is 1 only when the own last price is strictly higher; with otherPrices
			// ending 90,92,95 and own 103, boot becomes "10111".
			if(d > 0)
				boot.append("1");
				else
				boot.append("0");

			//一致した条件節が入ったクラシファイヤを
			int count = 0;
	// A rule matches when each of its 5 condition characters equals boot's or is '2'; e.g. "12111"
	// matches "10111".
	for(int i1 = 0; i1 < class_base.size(); i1++){
		StringBuffer dataarray = (((ClassiFire)class_base.get(i1)).data);
		count = 0;
		for(j=0; j < classiFireLen; j++){
			if(dataarray.charAt(j) == boot.charAt(j) || dataarray.charAt(j) == '2'){
				count=count+1;
		    	}
		}
		if(count == classiFireLen){//全部のビットが一致していたら都ルナメント選択に加える
			matirxgo.add(class_base.get(i1));
		}
	}	System.out.println("size" + matirxgo.size());


			// With no match the call returns before ordering and before the history arrays or
			// previous_order change, so this term sends nothing.
			if(matirxgo.size() == 0)
				return;


			// Each matched rule pays 1 strength, and baketsu becomes the total paid, which the
			// next evaluation gives to or takes from the chosen winner.
			baketsu = 0;

			ClassiFire winnerdemo;
			for(int c=0; c < matirxgo.size(); c++){
	    		   winnerdemo = (ClassiFire)(matirxgo.get(c));
	    		   winnerdemo.strength = winnerdemo.strength - 1;
	    		   baketsu = baketsu + 1;
	       	}


			winnerdemo = (ClassiFire)matirxgo.get(0);
			int winnerstrength = winnerdemo.strength;

			for(int c=0; c < matirxgo.size(); c++){
	    		   winnerdemo = (ClassiFire)(matirxgo.get(c));
	    		   if(winnerdemo.strength > winnerstrength){
	    			   winnerstrength = winnerdemo.strength;
	    		   }

	       }

	       // On a tie the last tied rule in class_base order wins, because later matches overwrite
	       // winner.
	       for(int c=0; c < matirxgo.size(); c++){
	    		   winnerdemo = (ClassiFire)(matirxgo.get(c));
	    		   if(winnerdemo.strength == winnerstrength){
	    			   winner = (ClassiFire)matirxgo.get(c);
	    			   }
	       }
		}

 		myorder.buysell = Order.NONE;
 		// The result characters select the helper: "11" gives HighDOWN, "10" gives HighUP, and any
 		// other value gives Kairi. Each helper is built with a fresh seed from 0 to 9.
 		String subele = winner.data.toString().substring(classiFireLen);
 		if(subele.equals("01"))
		{
			Kairi kairi_sub;
			kairi_sub = new Kairi( (int) (Math.random()*10));
			myorder = kairi_sub.getOrder(otherPrices,prices, myPosition,timestamp,current_term);
			message("2:" + subele);
		}
 		else if(subele.equals("11"))
		{
			HighDOWN highdown_sub;
			highdown_sub = new HighDOWN( (int) (Math.random()*10));
			myorder = highdown_sub.getOrder(otherPrices,prices, myPosition,timestamp,current_term);
			message("3:" + subele);
		}
		else if(subele.equals("10"))
		{
			HighUP highup_sub;
			highup_sub = new HighUP( (int) (Math.random()*10));
			myorder = highup_sub.getOrder(otherPrices,prices, myPosition,timestamp,current_term);
			message("4:" + winner.data.substring(0));
		}
		else if(subele.equals("00"))
		{
			Kairi kairi_sub;
			kairi_sub = new Kairi( (int) (Math.random()*10));
			myorder = kairi_sub.getOrder(otherPrices,prices, myPosition,timestamp,current_term);
			message("5:" + winner.data.substring(0));
		}
		else   //ノーマル（デフォルト値）
		{
			Kairi kairi_sub;
			kairi_sub = new Kairi( (int) (Math.random()*10));
			myorder = kairi_sub.getOrder(otherPrices,prices, myPosition,timestamp,current_term);
			message("6:" + subele);
		}


		//直前の注文と価格の上下を記録する
		if(previous_order == Order.BUY)
			buy_sell_list[current_term%term] = 1;
		else if(previous_order == Order.SELL)
			buy_sell_list[current_term%term] = -1;
		 else
			 buy_sell_list[current_term%term] = 0;

		 // Needs at least 2 prices; a flat step counts as a fall (-1).
		 if((prices[prices.length-1]- prices[prices.length-2]) > 0)
			up_down_list[current_term%term] = 1;
		 else
			 up_down_list[current_term%term] = -1;
		 // Saved here so the next call records this order in buy_sell_list.
		 previous_order = myorder.buysell;
		 orderRequest(myorder);





		 // At terms 2 and 8, prints every rule's strength through message.
		 if(current_term == 2 || current_term == 8){
			 for(int c=0; c < class_base.size(); c++){
			 message(c + "の強度は、" + ((ClassiFire)class_base.get(c)).strength);
			 }
		 }
		}

	}
