/*
 * Signals a buy when futures prices rose on at most value of the last TERM steps, taken as
 * oversold; countMoves does the counting, and the sell class reuses it with the opposite
 * direction.
 */
package strategy;

import java.util.ArrayList;

// 機能	サイコロジカルラインによる買いシグナル
// 	先物価格が直近12ステップのうち value 回以下しか上昇していなければ売られすぎとみて買い
class PsychologicalLine_buy extends UGetSignal {

	// 直近何ステップを数えるか
	static int TERM = 12;

	private int value;

	PsychologicalLine_buy(int value) {
		this.value = value;
	}

	boolean timing() {
		return countMoves(future, 1) <= value;
	}

	// ========================================================================================
	// 機能	直近TERMステップで価格が direction (1: 上昇, -1: 下落) の向きに動いた回数
	// 入力	10進文字列の価格のリスト（古い順）
	// ========================================================================================
	static int countMoves(ArrayList prices, int direction) {
		int count = 0;
		// Starts TERM entries from the end and also reads the entry before each, so the list needs
		// at least TERM + 1 prices: 13 prices give the 12 changes.
		for (int i = prices.size() - TERM; i < prices.size(); i++) {
			int change = Integer.parseInt((String) prices.get(i)) - Integer.parseInt((String) prices.get(i - 1));
			// An unchanged price counts neither way; multiplying by direction makes a fall
			// positive when direction is -1.
			if (change * direction > 0) {
				count++;
			}
		}
		return count;
	}
}
