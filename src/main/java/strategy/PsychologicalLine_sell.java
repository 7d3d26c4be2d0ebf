/*
 * Signals a sell when futures fell on at most value of the last TERM steps, counted by the buy
 * class's countMoves with direction -1.
 */
package strategy;

// 機能	サイコロジカルラインによる売りシグナル
// 	先物価格が直近12ステップのうち value 回以下しか下落していなければ買われすぎとみて売り
class PsychologicalLine_sell extends UGetSignal {

	private int value;

	PsychologicalLine_sell(int value) {
		this.value = value;
	}

	boolean timing() {
		return PsychologicalLine_buy.countMoves(future, -1) <= value;
	}
}
