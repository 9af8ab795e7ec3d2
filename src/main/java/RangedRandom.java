import java.util.Random;

public final class RangedRandom extends Random {
	public final int nextInRange ( final int low, final int high ) {
		int r;
		// Redraws 15-bit values until one is at most high, so high must be at least zero.
		for ( r = next ( 15 ); r < 0 || r > high; r = next ( 15 ) );
		return r;
	}
}
