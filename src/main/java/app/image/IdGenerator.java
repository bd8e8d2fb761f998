/*
 * Supplies ids counting up from 1, giving concurrent callers distinct values.
 */
package app.image;

import java.util.concurrent.atomic.AtomicLong;

class IdGenerator {

	private IdGenerator(){
	}

	private static AtomicLong counter = new AtomicLong(1);

	static long next() {
		return counter.getAndIncrement();
	}
}
