/*
 * Answers a followage request entirely in its constructor. It asks the Twitch API, through the
 * streamer account, whether the chatting user follows the channel, then fills the configured
 * response with the follow date. parseFollowageDate splits the timestamp into year, month and day
 * placeholders. Only when an elapsed-time placeholder is present does it walk a Calendar from the
 * follow moment to now to count years, months and days. Errors from the builder or date parsing
 * are logged through Hobby rather than answered in chat.
 */
package com.evlarel.hobby.listeners.chat.actions;

import com.evlarel.hobby.gui.Hobby;
import com.evlarel.hobby.objects.interactions.followage.FollowageData;
import com.evlarel.hobby.startup.Main;
import com.evlarel.jtwitch.exceptions.MissingRequiredOptionException;
import com.evlarel.jtwitch.user.Follower;
import com.evlarel.jtwitch.user.UsersFollowsBuilder;
import com.evlarel.jtwitch.websocket.events.IncomingChatEvent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class ActionFollowage {
    private final Hobby hobby;

    public ActionFollowage(IncomingChatEvent message, Hobby hobby) {
        this.hobby = hobby;
        FollowageData followageData = Main.config.getFollowageCommand();
        var builder = new UsersFollowsBuilder();
        // From is the chatting user and to is the streamer, so a non-empty result means this user
        // follows this channel.
        builder.setFromId(message.getUser().getId());
        builder.setToId(Main.twitchStreamer.getUserId());
        var userName = message.getUser().getDisplayName();
        try
        {
            List<Follower> followers = Main.twitchStreamer.getUserFollows(builder);
            // An empty list means no follow; the reply then ignores the configured response.
            if(followers.size() == 0)
            {
                message.respond(userName + " You do not appear to be following.");
                return;
            }
            // Only the first follow record is used; $(user) is replaced after the date
            // placeholders.
            String response = parseFollowageDate(followageData.getResponse(), followers.get(0).getFollowedAt());
            response = response.replace("$(user)", userName);
            message.respond(response);
        }
        catch (MissingRequiredOptionException e)
        {
            hobby.logError(e);
        }
    }

    /**
     * Maps a month number without a leading zero to its number string and English name, used for
     * the $(m) and $(M) placeholders.
     */
    private enum Months
    {
        JANUARY("1", "January"),
        FEBRUARY("2", "February"),
        MARCH("3", "March"),
        APRIL("4", "April"),
        MAY("5", "May"),
        JUNE("6", "June"),
        JULY("7", "July"),
        AUGUST("8", "August"),
        SEPTEMBER("9", "September"),
        OCTOBER("10", "October"),
        NOVEMBER("11", "November"),
        DECEMBER("12", "December");

        private final String number;
        private final String longName;

        Months(String number, String longName)
        {
            this.number = number;
            this.longName = longName;
        }

        public String getNumber()
        {
            return number;
        }

        public String getLongName()
        {
            return  longName;
        }
    }

    private String parseFollowageDate(String response, String followageDate)
    {
        // Takes the date part before the T, e.g. "2020-03-05T12:00:00Z" gives year "2020", month 3
        // and day "05"; day keeps its zero padding.
        String[] date = followageDate.split("T")[0].split("-");
        int monthNumber = Integer.parseInt(date[1]);
        var day = date[2];
        var year = date[0];
        Months month = null;
        // parseInt drops the padding, so "03" becomes 3 and matches MARCH through its "3".
        for(Months candidate : Months.values())
        {
            if(String.valueOf(monthNumber).equals(candidate.getNumber()) ||
               ("0" + monthNumber).equals(candidate.getNumber()))
            {
                month = candidate;
                break;
            }
        }
        // The Calendar walk runs only when an elapsed-time placeholder appears, since it steps one
        // month and then one day at a time.
        if(response.contains("$(ys)") || response.contains("$(ms)") || response.contains("$(ds)") || response.contains("$(ymds)"))
        {
            SimpleDateFormat followedAt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            followedAt.setTimeZone(TimeZone.getTimeZone("UTC"));
            try
            {
                int years, months, days;
                years = months = days = 0;
                Calendar temp = Calendar.getInstance();
                // The T becomes a space to fit the pattern; DateFormat.parse stops after the
                // seconds and ignores trailing text, and reads the time as UTC, as Twitch gives it.
                temp.setTime(followedAt.parse(followageDate.replace("T", " ").replace("z", "")));
                Calendar dateToday = Calendar.getInstance();
                dateToday.setTime(new Date());
                // Count whole months, then the remaining days, since the follow date
                while(temp.before(dateToday))
                {
                    months++;
                    temp.add(Calendar.MONTH, 1);
                }
                // The month loop overshoots past now, so one month is taken back; e.g. follow Jan
                // 10 12:00 and now Mar 15 13:00: the loop stops at Apr 10 with 3, leaving 2 months
                // and temp at Mar 10.
                months--;
                temp.add(Calendar.MONTH, -1);
                while(temp.before(dateToday))
                {
                    days++;
                    temp.add(Calendar.DAY_OF_YEAR, 1);
                }
                // The day loop also counts one step past now: from Mar 10 12:00 it stops at Mar 16
                // with 6, leaving 5 days, so the result is 2 months and 5 days.
                days--;
                // Surplus months roll into years, e.g. 14 months become 1 year and 2 months.
                while(months >= 12)
                {
                    years++;
                    months -= 12;
                }
                var ymd = "";
                var yp = "";
                var mp = "";
                var dp = "";
                // Plural suffixes apply only above one, so a count of 1 gives "1 year".
                if(years > 1)
                    yp = "s";
                if(months > 1)
                    mp = "s";
                if(days > 1)
                    dp = "s";
                // Exactly one branch matches any non-zero total; when all three counts are zero,
                // $(ymds) becomes empty.
                if(years == 0 && months == 0 && days > 0)
                    ymd = days + " day" + dp;
                if(years == 0 && months > 0 && days > 0)
                    ymd = months + " month" + mp + " and " + days + " day" + dp;
                if(years == 0 && months > 0 && days == 0)
                    ymd = months + " month" + mp;
                if(years > 0 && months == 0 && days == 0)
                    ymd = years + " year" + yp;
                if(years > 0 && months == 0 && days > 0)
                    ymd = years + " year" + yp + " and " + days + " day" + dp;
                if(years > 0 && months > 0 && days == 0)
                    ymd = years + " year" + yp + " and " + months + " month" + mp;
                if(years > 0 && months > 0 && days > 0)
                    ymd = years + " year" + yp + ", " + months + " month" + mp + " and " + days + " day" + dp;
                response = response.replace("$(ymds)", ymd);
                // $(ys) shows the years alone and vanishes for less than a year.
                switch(years)
                {
                    case 0: response = response.replace("$(ys)", ""); break;
                    case 1: response = response.replace("$(ys)", years + " year"); break;
                    default: response = response.replace("$(ys)", years + " years"); break;
                }
                // $(ms) and $(ds) show the months and days alone in the same way.
                response = response.replace("$(ms)", months == 0 ? "" : months + " month" + mp);
                response = response.replace("$(ds)", days == 0 ? "" : days + " day" + dp);
            }
            catch(ParseException e)
            {
                hobby.logError(e);
            }
        }
        // Date placeholders are filled whether or not the elapsed branch ran; $(D) adds an ordinal
        // suffix, e.g. "05" gives "05th", and $(Y) and $(y) both give the four-digit year.
        response = response.replace("$(M)", month.getLongName());
        response = response.replace("$(m)", month.getNumber());
        response = response.replace("$(D)", day + parseDay(day));
        response = response.replace("$(d)", day);
        response = response.replace("$(Y)", year);
        response = response.replace("$(y)", year);
        return response;
    }

    private String parseDay(String day)
    {
        // Days come zero-padded ("01"), so drop the leading zero before picking the suffix
        return switch (day.replaceFirst("^0", "")) {
            // 11, 12 and 13 fall to the default "th" because only the listed values get another
            // suffix.
            case "1", "21", "31" -> "st";
            case "2", "22" -> "nd";
            case "3", "23" -> "rd";
            default -> "th";
        };
    }
}
