/*
 * Collects follow-query parameters through chained setters and turns them into an Options set.
 * build() requires at least one of the from id and the to id, then adds only the fields that were
 * set, so a query may carry either id or both.
 */
package com.evlarel.jtwitch.user;

import com.evlarel.jtwitch.Options;
import com.evlarel.jtwitch.exceptions.MissingRequiredOptionException;
import com.evlarel.jtwitch.exceptions.NumberOutOfRangeException;

public class UsersFollowsBuilder {
    private String fromId;
    private String toId;
    private String after;
    private String first;

    public UsersFollowsBuilder(){}

    public  UsersFollowsBuilder setFromId(String fromId){
        this.fromId = fromId;
        return this;
    }

    public UsersFollowsBuilder setToId(String toId){
        this.toId = toId;
        return this;
    }

    public UsersFollowsBuilder setAfter(String cursor){
        this.after = cursor;
        return this;
    }

    /**
     * The range is 1 to 100 inclusive. 0 or 101 throws and leaves any earlier value in place, and
     * an accepted value is stored as text, so 50 becomes "50".
     */
    public UsersFollowsBuilder setFirst(int first) throws NumberOutOfRangeException{
        if(first < 1){
            throw new NumberOutOfRangeException("first can not be less then 1");
        }else if(first > 100){
            throw new NumberOutOfRangeException("first can not be larger then 100");
        }

        this.first = String.valueOf(first);
        return this;
    }
    
    public Options build() throws MissingRequiredOptionException{
        // This check runs before any Options is created, so a builder with neither id produces no
        // Options at all.
        if(fromId == null && toId == null){
            throw new MissingRequiredOptionException("At minimum, from_id or to_id must be provided for a query to be valid.");
        }

        Options options = new Options();
        if(fromId != null){
            options.add("from_id", fromId);
        }
        if(toId != null){
            options.add("to_id", toId);
        }
        if(after != null){
            options.add("after", after);
        }
        if(first != null){
            options.add("first", first);
        }
        return options;
    }
}
