/*
 * Declares a single method that turns one int position into another.
 */
package biz.melrato.cncnews;

public interface PositionMapper {
    public int map(int position);
}
