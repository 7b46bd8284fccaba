/*
 * Holds a list of 2D points that can be read from and written to a single string. Each point is
 * written as x and y separated by a space, and points are joined by a fixed separator string. When
 * no points have been set, getPoints hands out a fixed sample list, built on first use and kept
 * for later calls.
 */
package app.client.shape.chart;

import collections.OZ;
import collections.ObjectArray;
import oz.client.OZPoint;
import oz.util.StringUtil;

public class PointSeries
{

    public PointSeries()
    {
        points = null;
        defaultPoints = null;
    }

    public PointSeries(PointSeries other)
    {
        points = null;
        defaultPoints = null;
        if(other.points != null)
            points = new ObjectArray(OZPoint.class, other.points);
        if(other.defaultPoints != null)
            defaultPoints = new ObjectArray(OZPoint.class, other.defaultPoints);
    }

    public void parsePoints(String s)
    {
        // Any earlier list is dropped first, so an empty string leaves points null and getPoints
        // falls back to the sample list.
        if(points != null)
            points = null;
        if(s.length() < 1)
            return;
        String as[] = StringUtil.split("#%$oz*&^", s);
        if(points == null)
            points = new ObjectArray(OZPoint.class);
        for(int i = 0; i < as.length; i++)
        {
            String s1 = as[i];
            // each entry is "x y"
            int j = s1.indexOf(' ');
            // Text before the first space becomes x and the rest becomes y, so "3.5 7" gives (3.5,
            // 7).
            points.push(new OZPoint(OZ.toDouble(OZ.substring(s1, 0, j)), OZ.toDouble(OZ.substringFrom(s1, j + 1))));
        }

    }

    public String formatPoints()
    {
        // A null list and an empty list both give an empty string.
        if(points == null || points.getCount() == 0)
        {
            return "";
        } else
        {
            ObjectArray objectarray = new ObjectArray(String.class, points.getCount());
            OZPoint point2 = new OZPoint();
            for(int i = 0; i < points.getCount(); i++)
            {
                point2 = (OZPoint)points.get(i);
                objectarray.set(i, String.valueOf(point2.x) + " " + String.valueOf(point2.y));
            }

            return StringUtil.join("#%$oz*&^", objectarray);
        }
    }

    public ObjectArray getPoints()
    {
        // A non-null list is returned as it is, even if it holds no points.
        if(points != null)
            return points;
        // sample points used when none have been set
        if(defaultPoints == null)
        {
            defaultPoints = new ObjectArray(OZPoint.class);
            defaultPoints.push(new OZPoint(11D, 5D));
            defaultPoints.push(new OZPoint(2D, 2D));
            defaultPoints.push(new OZPoint(7D, 3D));
            defaultPoints.push(new OZPoint(4D, 4D));
            defaultPoints.push(new OZPoint(6D, 5D));
            defaultPoints.push(new OZPoint(4D, 3D));
            defaultPoints.push(new OZPoint(9D, 5D));
        }
        return defaultPoints;
    }

    public ObjectArray points;
    private ObjectArray defaultPoints;
}
