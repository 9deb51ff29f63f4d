/* Stand-in for the zodiac framework's AssertUtil: only the members that seldatix-kafka calls. */
package org.zodiac.sdk.toolkit.util;

import org.springframework.util.Assert;

public abstract class AssertUtil {

	/**
	 * @throws IllegalArgumentException if the expression is false
	 */
	public static void isTrue(boolean expression, String message) {
		Assert.isTrue(expression, message);
	}
}
