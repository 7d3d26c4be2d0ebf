package strategy;

import java.util.ArrayList;

// 機能	全売買戦略共通のインタフェース
// エージェントがサーバに提出する売買シグナルを返す関数(make_signal)を宣言
//
// 戦略を作るために継承する
//
// 入力	 スポット価格過去１２０分のデータ
// 	 先物価格過去60分のデータ
abstract class UGetSignal {


	// 過去データ　not 開発者私用
	ArrayList spot = new ArrayList();
	ArrayList future = new ArrayList();


	// 配列のサイズ　開発者仕様
	public static int SPOT_ELEMS = 120;
	public static int FUTURE_ELEMS = 60;
	
	
	// ========================================================================================
	// 機能	売買のシグナルを配列に入れて渡す
	// 	make_signal(int[], int[])
	// 入力	スポットの過去データの配列, 先物価格の過去データ
	// 出力	売買シグナル
	// ========================================================================================
	boolean make_signal(int[] sp, int[] fu) {
		// Values are stored as decimal strings and appended; nothing here clears spot or future,
		// so each call adds after whatever earlier calls left.
		for (int i = 0; i < sp.length; i++) {
			spot.add(Integer.toString(sp[i]));
		}
		for (int i = 0; i < fu.length; i++) {
			future.add(Integer.toString(fu[i]));
		}

		// timing() runs only after both lists are filled, so subclasses read spot and future
		// rather than the arrays passed in.
		return timing();
	}

	
	// ========================================================================================
	// 機能	売買のタイミング
	// 	timing()
	// 入力	配列spot, futureにデータを入れる
	// 出力	売買シグナル
	// ========================================================================================
	abstract boolean timing();
	
}
