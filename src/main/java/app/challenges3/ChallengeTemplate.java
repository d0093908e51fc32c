/*
 * Plain data record for one challenge template. details starts as an empty immutable list and not
 * as null.
 */
package app.challenges3;

import java.util.Collections;
import java.util.List;

import challenges.ChallengeType;

public class ChallengeTemplate {

    public long id;
    public String name;
    public String imageUrl;
    public String goal;
    public String icon;
    public ChallengeType category;
    public List details = Collections.emptyList();

}
