/* Stand-in for the zodiac framework's CharsetConstants: only the members that seldatix-kafka calls. */
package org.zodiac.sdk.toolkit.constants;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public interface CharsetConstants {

	Charset UTF_8 = StandardCharsets.UTF_8;
}
