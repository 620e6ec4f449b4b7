package renretia.util;

/**
 * Anything that carries a relevance score.
 */
public interface Scorable {

    float getScore();

    void setScore(float score);
}
