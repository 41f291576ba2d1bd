/*
 * Draws a radar chart: ten concentric regular polygons as a grid, spokes from the centre to each
 * outer vertex with a colored dot at each tip, and a filled polygon whose vertex distances come
 * from scores. Callers must set sides and scores before the view draws. onDraw draws the outer
 * polygon first, and path() caches its vertices in points. Those cached vertices drive the spokes
 * and dots. pathColor then uses pointsConvert to place each score vertex by its index angle and a
 * percentage of the radius.
 */
package it.selrero.selreRo.Utilities;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class GraphView extends View {
    //Draw our radar chart
    //get our list of points and hold them in class

    public int sides=0;
    /**
     * Outer grid radius, recomputed on every draw; path() compares against it to know when to
     * cache vertices.
     */
    float radius;
    int i=0;
    /**
     * Outer-polygon vertices from the last draw, holding sides + 1 entries whose last entry
     * repeats the first position.
     */
    List<Point> points =  new ArrayList<Point>();
    /**
     * One value per side, read as a percentage of radius; pathColor reads indices 0 to sides - 1,
     * so the list needs at least sides entries.
     */
    public List<Integer> scores;

    public enum painter{
        graph,graphColorFill,graphColorStroke,circleColor
    }

    public GraphView(Context context) {
        super(context);

    }

    /**
     * Runs s from 0 to sides inclusive, so the polygon closes on itself. With sides 4, radius 100,
     * centre (200, 200) and offset 90, the result is (200,100), (300,200), (200,300), (100,200),
     * (200,100). Coordinates are truncated to int by Point.
     */
    public List<Point> polygonPointArray(int sides, float x, float y, float radius,float offset) {
        float angle = radians(360f / sides);
        List<Point> pointsArray = new ArrayList<Point>();
        for (int s = 0; s <= sides; s+=1) {
            float off = radians(offset);
            float xpo = (float) (x + radius * Math.cos(s * angle - off));
            float ypo = (float) (y + radius * Math.sin(s * angle - off));
            Point point = new Point((int) xpo, (int) ypo);
            pointsArray.add(point);
        }

        return pointsArray;
    }

    public Path path(float x, float y, float r, int sides,float offset) {
        Path graphPath = new Path();
        Point cpg;
        List<Point> pathPoints = polygonPointArray(sides,x,y,r,offset);
        // Only the full-radius polygon is cached. onDraw draws it first, so points holds the outer
        // vertices before the spokes use them.
        if(r==radius){ points = pathPoints;} //points to be kept for color graph
        cpg = pathPoints.get(0);
        graphPath.moveTo(cpg.x, cpg.y);
        for (Point p : pathPoints) {
            graphPath.lineTo(p.x, p.y);
        }

        graphPath.close();
        return graphPath;
    }

    /**
     * j matters only for circleColor; an index of 0 is mapped to palette entry 10, and any index
     * above 10 falls back to AppaUiColor's default.
     */
    public Paint paintGraph(painter type, int j) {
        Paint graphColor = new Paint();
        graphColor.setStrokeWidth(2);
        if(type==painter.graph) {
            graphColor.setColor(Color.BLACK);
            graphColor.setStyle(Paint.Style.STROKE);
        }
        if(type==painter.graphColorFill){
            graphColor.setColor(Color.parseColor("#A372A4"));
            graphColor.setStyle(Paint.Style.FILL);
            // Alpha 128 makes the score fill about half transparent, so the grid shows through it.
            graphColor.setAlpha(128);
        }
        if(type==painter.graphColorStroke){
            graphColor.setColor(Color.parseColor("#573065"));
            graphColor.setStyle(Paint.Style.STROKE);
        }
        if(type==painter.circleColor){
            AppaUiColor color = new AppaUiColor();
            graphColor.setColor(Color.parseColor(color.Color(j==0 ? 10 : j ))); //color based on the point index
            graphColor.setStyle(Paint.Style.FILL_AND_STROKE);
        }
        return graphColor;
    }

    //override onDraw
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //here we will build polygons
        radius = (canvas.getWidth() - 100) /3;
        float cx = this.getWidth() / 2;
        float cy = this.getHeight() / 2;
        // Subtracting 90 degrees puts vertex 0 straight above the centre, because canvas y grows
        // downward.
        float offset = 90;

        canvas.drawPath(path(cx, cy, radius, sides,offset), paintGraph(painter.graph,0));
        canvas.drawPath(path(cx, cy, (float) (radius * 0.9), sides,offset), paintGraph(painter.graph,0));
        canvas.drawPath(path(cx, cy, (float) (radius * 0.8), sides,offset), paintGraph(painter.graph,0));
        canvas.drawPath(path(cx, cy, (float) (radius * 0.7), sides,offset), paintGraph(painter.graph,0));
        canvas.drawPath(path(cx, cy, (float) (radius * 0.6), sides,offset), paintGraph(painter.graph,0));
        canvas.drawPath(path(cx, cy, (float) (radius * 0.5), sides,offset), paintGraph(painter.graph,0));
        canvas.drawPath(path(cx, cy, (float) (radius * 0.4), sides,offset), paintGraph(painter.graph,0));
        canvas.drawPath(path(cx, cy, (float) (radius * 0.3), sides,offset), paintGraph(painter.graph,0));
        canvas.drawPath(path(cx, cy, (float) (radius * 0.2), sides,offset), paintGraph(painter.graph,0));
        canvas.drawPath(path(cx, cy, (float) (radius * 0.1), sides,offset), paintGraph(painter.graph,0));

        //Draw Lines From center Point to Graph Outer Circle
        int j=0;//iterator
        // Iterates all sides + 1 cached points, so the closing duplicate of vertex 0 gets its own
        // spoke and a dot with index sides, drawn over the first dot.
        for (Point pt: points
             ) {

            Path path = new Path();
            path.moveTo(cx, cy);
            path.lineTo(pt.x, pt.y);
            path.close();
            Paint linePaint = paintGraph(painter.graph,0);
            canvas.drawPath(path, linePaint);
            i++;//iterator
            Log.d("J VALUE", Integer.toString(j)) ;
            Path pathCircle = new Path();
            pathCircle.addCircle(pt.x, pt.y,10, Path.Direction.CW);
            canvas.drawPath(pathCircle, paintGraph(painter.circleColor,j));
            j++; //iterator


        }
        //draw polygon
        canvas.drawPath(pathColor(offset), paintGraph(painter.graphColorFill,0));
        canvas.drawPath(pathColor(offset),paintGraph(painter.graphColorStroke,0));
    }

    /**
     * pointsConvert takes its angle from i, not from the point passed. The first lineTo, with i =
     * 0, lands on the starting vertex, and each later point moves i one step, so vertices 0 to
     * sides - 1 are each reached once before closing.
     */
    public Path pathColor(float offset){
        Point cpg;
        Path graphPath = new Path();
        int i=0;
        cpg = points.get(0);
        graphPath.moveTo(pointsConvert(cpg,scores.get(0),0,offset).x,pointsConvert(cpg,scores.get(0),0,offset).y);
        for(Point p : points){
            if(p != points.get(0)){
                // With sides 5, points 1 to 4 draw vertices 0 to 3, and point 5 takes this else
                // branch for vertex 4 and closes the shape.
                if(i<sides-1){
                    graphPath.lineTo(pointsConvert(p,scores.get(i),i,offset).x,pointsConvert(p,scores.get(i),i,offset).y);
                    i++;
                }else{
                    graphPath.lineTo(pointsConvert(p,scores.get(i),i,offset).x,pointsConvert(p,scores.get(i),i,offset).y);

                    graphPath.close();
                }

            }

        }
        graphPath.close();
        return graphPath;
    }

    public float radians(float degrees) {
        // Converts degrees to radians; 90 gives about 1.5708.
        return (float) Math.PI * degrees / 180f;
    }

    public Point pointsConvert(Point point, int multiple,int i,float offset){
        float cx = this.getWidth() / 2;
        float cy = this.getHeight() / 2;
        float off = radians(offset);
        float angle = radians(360f / sides);
        // A score is a percentage of the outer radius: radius 300 and score 50 put the vertex 150
        // px from the centre along index i's angle.
        double distance = (double) radius * multiple / 100.0;
        float xpo = (float) (cx + distance * Math.cos(i * angle - off));
        float ypo= (float) (cy  + distance * Math.sin(i * angle - off));
        return new Point((int) xpo,(int) ypo);

    }

}
