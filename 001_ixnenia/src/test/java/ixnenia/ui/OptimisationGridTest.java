package ixnenia.ui;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * The grid of an optimisation: the parameters a script declares with trackValue
 * (name, default, start, end, step) and the combinations runCycle steps through.
 */
public class OptimisationGridTest {

	@Test
	public void declaredParametersSpanTheGrid() {
		BacktestRunTest.SignalStrategy engine = new BacktestRunTest.SignalStrategy(new AccountSettings());
		// outside an optimisation the script gets the default
		assertEquals(5.0, engine.trackValue("fast", 5.0, 1.0, 3.0, 1.0), 0);
		assertEquals(0, BacktestEngine.trackedValuesOf(engine).size());

		engine.running = true;
		assertEquals(1.0, engine.trackValue("fast", 5.0, 1.0, 3.0, 1.0), 0);
		assertEquals(10.0, engine.trackValue("slow", 20.0, 10.0, 20.0, 10.0), 0);
		PriceRecord fast = BacktestEngine.trackedValuesOf(engine).get("fast");
		assertEquals(1.0, fast.getHigh(), 0);
		assertEquals(3.0, fast.getOpen(), 0);
		assertEquals(1.0, fast.getStep(), 0);

		List<String> combinations = new ArrayList<String>();
		walk(engine, new ArrayList<PriceRecord>(BacktestEngine.trackedValuesOf(engine).values()), 0, combinations);
		combinations.sort(null);
		assertEquals(Arrays.asList("1.0/10.0", "1.0/20.0", "2.0/10.0", "2.0/20.0", "3.0/10.0", "3.0/20.0"), combinations);
	}

	/** Steps each parameter from start to end as runCycle does; at each point the script reads its values. */
	private static void walk(BacktestEngine engine, List<PriceRecord> grid, int pos, List<String> out) {
		PriceRecord o = grid.get(pos);
		for (double v = o.getHigh(); v <= o.getOpen(); v += o.getStep()) {
			o.setLast(v);
			if (pos + 1 < grid.size()) {
				walk(engine, grid, pos + 1, out);
			} else {
				out.add(engine.trackValue("fast", 5.0, 1.0, 3.0, 1.0) + "/" + engine.trackValue("slow", 20.0, 10.0, 20.0, 10.0));
			}
		}
	}
}
