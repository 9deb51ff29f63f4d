/* Stand-in for the zodiac framework's StrUtil: only the members that seldatix-kafka calls. */
package org.zodiac.sdk.toolkit.util.lang;

import org.springframework.util.StringUtils;

public abstract class StrUtil {

	public static boolean isEmpty(CharSequence str) {
		return !StringUtils.hasLength(str);
	}

	public static boolean isNotEmpty(CharSequence str) {
		return StringUtils.hasLength(str);
	}

	public static boolean isBlank(CharSequence str) {
		return !StringUtils.hasText(str);
	}
}
