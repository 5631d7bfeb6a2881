/*
 * Turns stream-marker creation parameters into an Options set. The constructor fixes the user id,
 * setDescription checks and stores an optional description, and build() always adds user_id but
 * adds description only once one has been set.
 */
package com.evlarel.jtwitch.streams.createmarkers;

import com.evlarel.jtwitch.Options;
import com.evlarel.jtwitch.exceptions.NumberOutOfRangeException;

public class CreateMarkerBuilder {
    private String userId;
    private String description;

    public CreateMarkerBuilder(String userId){
        this.userId = userId;
    }

    public CreateMarkerBuilder setDescription(String description) throws NumberOutOfRangeException {
        // The limit is inclusive: a 140-character description is kept, while 141 characters throw
        // before the field changes.
        if(description.length() > 140){
            throw new NumberOutOfRangeException("Description can not be more then 140 characteres");
        }
        this.description = description;
        return this;
    }

    public Options build(){
        Options options = new Options();

        options.add("user_id", this.userId);

        if(this.description != null){
            options.add("description", this.description);
        }

        return options;
    }
}
