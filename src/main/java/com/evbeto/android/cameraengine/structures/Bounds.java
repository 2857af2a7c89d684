/*
 * Holds the four integer edges of a rectangle and compares them by value. The edges are set only
 * by the four-argument constructor and have no setters; the no-argument constructor leaves all of
 * them at 0.
 */
package com.evbeto.android.cameraengine.structures;

public final class Bounds {
    private int left;
    private int top;
    private int right;
    private int bottom;

    public int getBottom()
    {
        return bottom;
    }

    public int getRight()
    {
        return right;
    }

    public int getLeft()
    {
        return left;
    }

    public int getTop()
    {
        return top;
    }

    public Bounds()
    {
    }

    public boolean equals(Object obj)
    {
        if(this == obj)
            return true;
        // Two bounds are equal only when they are the same class and all four edges match.
        if(obj != null && getClass() == obj.getClass())
        {
            Bounds bounds = (Bounds)obj;
            if(getLeft() != bounds.getLeft())
                return false;
            if(getTop() != bounds.getTop())
                return false;
            if(getRight() != bounds.getRight())
                return false;
            return getBottom() == bounds.getBottom();
        } else
        {
            return false;
        }
    }

    public int hashCode()
    {
        // Combines the edges in left, top, right, bottom order with a factor of 31. For example,
        // Bounds(1,2,3,4) gives 33, then 1026, then 31810. Equal bounds always hash alike, since
        // both methods use the same four fields.
        int i = 31 * getLeft() + getTop();
        i = 31 * i + getRight();
        i = 31 * i + getBottom();
        return i;
    }

    public Bounds(int left, int top, int right, int bottom)
    {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }
}
