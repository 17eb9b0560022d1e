/*
 * Holds one user's profile: counts, social accounts, the viewer's follow and block state, and up
 * to three top followers and three top followed users. Each top user is itself a UserProfileItem
 * filled with only a name, id and avatar URL, built with the no-argument constructor. The JSON
 * constructor fills the main record through the field constructor, passing null for both top-user
 * arrays. It then replaces those nulls by reading the keys follower_1 to follower_3 and
 * following_1 to following_3. The setters for id, name and avatar let callers build or adjust such
 * partial entries.
 */
package com.dallenix.data.items;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class UserProfileItem {
    
    private String id;
    private String name;
    private boolean iFollowing;
    private boolean iBlocking;
    private String lastAction;
    /**
     * Points and ranking are kept as the text the JSON supplies, not as numbers.
     */
    private String points;
    private String ranking;
    private String avatarUrl;
    private String userInfo;
    private int followingCount;
    /**
     * When built from JSON this array always has length three in slot order, and the slot for each
     * absent key is null.
     */
    private UserProfileItem[] followingTopUsers;
    private int followerCount;
    private UserProfileItem[] followerTopUsers;
    private String twitter;
    private String facebook;
    private int commentCount;
    private int likeCount;
    private int fanwallPostCount;
    private int shareCount;
    /**
     * Taken from "active_since" when built from JSON.
     */
    private Date date;

    /**
     * Leaves every field at its default: null strings, arrays and date, zero counts and false
     * flags. The top-user helpers build their partial entries this way.
     */
    public UserProfileItem() {
    }
    
    public UserProfileItem( String id, String name, boolean iFollowing, boolean iBlocking, String lastAction,
                            String points, String ranking, String avatarUrl, String userInfo,
                            int followingCount, UserProfileItem[] followingTopUsers,
                            int followerCount, UserProfileItem[] followerTopUsers,
                            String twitter, String facebook, int commentCount, int likeCount, int fanwallPostCount,
                            int shareCount, Date date ) {
        this.id = id;
        this.name = name;
        this.iFollowing = iFollowing;
        this.iBlocking = iBlocking;
        this.lastAction = lastAction;
        this.points = points;
        this.ranking = ranking;
        this.avatarUrl = avatarUrl;
        this.userInfo = userInfo;
        this.followingCount = followingCount;
        this.followingTopUsers = followingTopUsers;
        this.followerCount = followerCount;
        this.followerTopUsers = followerTopUsers;
        this.twitter = twitter;
        this.facebook = facebook;
        this.commentCount = commentCount;
        this.likeCount = likeCount;
        this.fanwallPostCount = fanwallPostCount;
        this.shareCount = shareCount;
        this.date = date;
    }
    
    public UserProfileItem( String id, JSONObject jsonObject ) throws JSONException, ParseException {
        // The two relationship flags default to false when absent and are true for any positive
        // integer. Every other key is required. "active_since" is parsed without an explicit
        // locale, so the JVM's default locale and time zone apply.
        this( id, jsonObject.getString( "display_name" ), 
              jsonObject.has( "am_i_following" ) ? jsonObject.getInt( "am_i_following" ) > 0 : false, 
              jsonObject.has( "am_i_blocking" ) ? jsonObject.getInt( "am_i_blocking" ) > 0 : false,
              jsonObject.getString( "last_action" ), jsonObject.getString( "points" ),
              jsonObject.getString( "ranking" ), jsonObject.getString( "gravatar" ),
              jsonObject.getString( "user_info" ), jsonObject.getInt( "following_count" ),
              null, jsonObject.getInt( "followers_count" ), null,
              jsonObject.getString( "twitter_account" ), jsonObject.getString( "facebook_account" ),
              jsonObject.getInt( "comments" ), jsonObject.getInt( "received_likes" ), jsonObject.getInt( "fan_wall_posts" ),
              jsonObject.getInt( "shares" ), new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss" ).parse( jsonObject.getString( "active_since" ) )
            );
        // Instance methods cannot be called inside the this(...) arguments, so the arrays are
        // built here and replace the null placeholders.
        followerTopUsers = createFollowersTop( jsonObject );
        followingTopUsers = createFollowingTop( jsonObject );
    }

    /**
     * Always returns three slots in fixed order. For example, if only follower_1 and follower_3
     * exist, the result is {entry, null, entry}. A key that is present but whose object lacks
     * "name", "uid" or "gravatar" throws JSONException. Each entry carries only those three
     * values, and its counts and other fields stay at their defaults.
     */
    private UserProfileItem[] createFollowersTop( JSONObject jsonObject ) throws JSONException {
        UserProfileItem follower1 = null;
        UserProfileItem follower2 = null;
        UserProfileItem follower3 = null;
        if( jsonObject.has( "follower_1" ) ){
            JSONObject json = jsonObject.getJSONObject( "follower_1" );
            follower1 = new UserProfileItem();
            follower1.name = json.getString( "name" );
            follower1.id = json.getString( "uid" );
            follower1.avatarUrl = json.getString( "gravatar" );
        }
        if( jsonObject.has( "follower_2" ) ){
            JSONObject json = jsonObject.getJSONObject( "follower_2" );
            follower2 = new UserProfileItem();
            follower2.name = json.getString( "name" );
            follower2.id = json.getString( "uid" );
            follower2.avatarUrl = json.getString( "gravatar" );
        }
        if( jsonObject.has( "follower_3" ) ){
            JSONObject json = jsonObject.getJSONObject( "follower_3" );
            follower3 = new UserProfileItem();
            follower3.name = json.getString( "name" );
            follower3.id = json.getString( "uid" );
            follower3.avatarUrl = json.getString( "gravatar" );
        }
        return new UserProfileItem[] { follower1, follower2, follower3 };
    }
    
    /**
     * Mirrors createFollowersTop for the following_1 to following_3 keys, with the same
     * three-slot, null-for-absent layout.
     */
    private UserProfileItem[] createFollowingTop( JSONObject jsonObject ) throws JSONException {
        UserProfileItem following1 = null;
        UserProfileItem following2 = null;
        UserProfileItem following3 = null;
        if( jsonObject.has( "following_1" ) ){
            JSONObject json =  jsonObject.getJSONObject( "following_1" );
            following1 = new UserProfileItem();
            following1.name = json.getString( "name" );
            following1.id = json.getString( "uid" );
            following1.avatarUrl = json.getString( "gravatar" );
        }
        if( jsonObject.has( "following_2" ) ){
            JSONObject json = jsonObject.getJSONObject( "following_2" );
            following2 = new UserProfileItem();
            following2.name = json.getString( "name" );
            following2.id = json.getString( "uid" );
            following2.avatarUrl = json.getString( "gravatar" );
        }
        if( jsonObject.has( "following_3" ) ){
            JSONObject json = jsonObject.getJSONObject( "following_3" );
            following3 = new UserProfileItem();
            following3.name = json.getString( "name" );
            following3.id = json.getString( "uid" );
            following3.avatarUrl = json.getString( "gravatar" );
        }
        return new UserProfileItem[] { following1, following2, following3 };
    }

    public String getId() {
        return id;
    }

    /**
     * Together with setName and setAvatarUrl, this lets callers fill the partial entries that the
     * top-user arrays hold.
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public boolean isiFollowing() {
        return iFollowing;
    }

    public boolean isiBlocking() {
        return iBlocking;
    }

    public String getLastAction() {
        return lastAction;
    }

    public String getPoints() {
        return points;
    }

    public String getRanking() {
        return ranking;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getUserInfo() {
        return userInfo;
    }

    public int getFollowingCount() {
        return followingCount;
    }

    public UserProfileItem[] getFollowingTopUsers() {
        return followingTopUsers;
    }

    public int getFollowerCount() {
        return followerCount;
    }

    public UserProfileItem[] getFollowerTopUsers() {
        return followerTopUsers;
    }

    public String getTwitter() {
        return twitter;
    }

    public String getFacebook() {
        return facebook;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public int getFanwallPostCount() {
        return fanwallPostCount;
    }

    public int getShareCount() {
        return shareCount;
    }

    public Date getDate() {
        return date;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAvatarUrl(String url) {
        this.avatarUrl = url;
    }

}
