import java.util.Random;

public final class RangedRandom extends Random {
	public final int nextInRange ( final int low, final int high ) {
		int r;
		// Redraws 15-bit values until one lies from low to high, so 0 <= low <= high < 32768.
		for ( r = next ( 15 ); r < low || r > high; r = next ( 15 ) );
		return r;
	}
}
