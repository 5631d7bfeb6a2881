/*
 * Builds the Options for a streams lookup. With nothing set, build() gives empty Options, which
 * asks for every live stream.
 */
package com.evlarel.jtwitch.streams;

import com.evlarel.jtwitch.Options;

public class GetStreamsBuilder {
    public Options build() {
        return new Options();
    }
}
