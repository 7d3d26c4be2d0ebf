/*
 * Tests the trend strategies: the fuzzy one, whose weights are read from a file in the working
 * directory, and the swift one, which follows a spot tick against the futures price. The fuzzy
 * strategy places nothing on its first step and orders on the next, so each fuzzy test steps it
 * twice with the same prices.
 */
package strategy;

import static java.nio.file.StandardCopyOption.REPLACE_EXISTING;
import static strategy.Prices.assertNoOrder;
import static strategy.Prices.assertOrder;
import static strategy.Prices.ramp;
import static strategy.Prices.series;
import static strategy.Prices.single;
import static strategy.Prices.step;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

class T02TrendTest {

    /** A fuzzy strategy that read the weights shipped at the repo root. */
    private static T02_Trend_fuzzyStrategy fuzzyWithShippedWeights() throws IOException {
        // Copies the weight file from the directory named by the basedir system property into the
        // working directory, overwriting any copy already there.
        Files.copy(Paths.get(System.getProperty("basedir"), "weightupgrade.txt"), Paths.get("weightupgrade.txt"),
                REPLACE_EXISTING);
        return new T02_Trend_fuzzyStrategy(1);
    }

    @Test
    void fuzzyBuysARiseWithTheShippedWeights() throws IOException {
        T02_Trend_fuzzyStrategy fuzzy = fuzzyWithShippedWeights();
        int[] rising = ramp(120, 3000, 10);

        // ramp gives 120 spot prices rising by 10 to 3000, so the last change is 10; the first
        // step orders nothing.
        assertNoOrder(step(fuzzy, rising, series(60, 3000), 0, 240));
        // 8 below the last price; quantity 2.9 times the last change
        assertOrder(single(step(fuzzy, rising, series(60, 3000), 0, 239)), Order.BUY, 2992, 29);
    }

    @Test
    void fuzzyPlacesNoOrderWhenItsPositionLeavesNoQuantity() throws IOException {
        T02_Trend_fuzzyStrategy fuzzy = fuzzyWithShippedWeights();
        int[] rising = ramp(120, 3000, 1);

        assertNoOrder(step(fuzzy, rising, series(60, 3000), 50, 240));
        // 2.9 times a change of 1, less a tenth of 50
        assertNoOrder(step(fuzzy, rising, series(60, 3000), 50, 239));
    }

    @Test
    void fuzzyReadsBackTheWeightsWrittenToTheFile() {
        double[][] weights = new double[2][125];
        Arrays.fill(weights[0], 0.2);
        Arrays.fill(weights[1], 0.8);
        // Writes two rows of 125 weights, 0.2 and 0.8, for a fresh instance to read back; with
        // them, the same rise that the shipped weights buy gives a sell at 3008, 8 above the last
        // price.
        new T02_Trend_fuzzyStrategy(1).writeFile(125, weights);

        T02_Trend_fuzzyStrategy fuzzy = new T02_Trend_fuzzyStrategy(2);
        int[] rising = ramp(120, 3000, 10);
        step(fuzzy, rising, series(60, 3000), 0, 240);
        assertOrder(single(step(fuzzy, rising, series(60, 3000), 0, 239)), Order.SELL, 3008, 29);
    }

    @Test
    void swiftFollowsASpotTickAgainstTheFuturesPrice() {
        T02_Trend_swiftStrategy swift = new T02_Trend_swiftStrategy(1);

        // A spot tick from 1000 to 1015 against futures at 1000 buys 42 at 1040; the reverse tick
        // to 985, with a position of 50, sells 37 at 960.
        assertOrder(single(step(swift, series(120, 1000, 1000, 1015), series(60, 1000), 0, 240)),
                Order.BUY, 1040, 42);
        assertOrder(single(step(swift, series(120, 1000, 1000, 985), series(60, 1000), 50, 239)),
                Order.SELL, 960, 37);
    }

    @Test
    void positionCapsStopFurtherBuying() throws IOException {
        // A position of 231 stops the swift buy, and a position of 221 stops the fuzzy one on its
        // ordering step.
        assertNoOrder(step(new T02_Trend_swiftStrategy(1), series(120, 1000, 1000, 1015), series(60, 1000), 231, 240));

        T02_Trend_fuzzyStrategy fuzzy = fuzzyWithShippedWeights();
        int[] rising = ramp(120, 3000, 10);
        step(fuzzy, rising, series(60, 3000), 221, 240);
        assertNoOrder(step(fuzzy, rising, series(60, 3000), 221, 239));
    }
}
