/*
 * Draws one selection handle as a ball bitmap below a word and snaps it to the word nearest a
 * point. Two handles are linked through setOtherHandle, and after each move they swap leftSide
 * flags. leftSide ends true on the handle higher on the page, or further right on the same line.
 * That handle is anchored at its word's right edge and the other at the left edge. CustomView
 * takes the leftSide handle's word as the selection start.
 */
package com.ralmetec.reader.engine.engine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;

import com.ralmetec.reader.R;

final class SelectionHandle {
	
	public  Point position = new Point(0, 0);
	/**
	 * Added below the word's baseline for drawing and hit-testing; moveTo resets it to the matched
	 * line's bottom bound plus half the ball height.
	 */
	public  int verticalOffset = 40;
	public  int radius;
	private Bitmap ballBitmap;
	private int halfHeight;
	private float density;
	public TextWord selectedWord;
	public  boolean leftSide;
	public  boolean dragging = false;
	public  boolean visible = false;
	private Context context;
	private SelectionHandle otherHandle;
	public int color = Color.BLACK;
	public TextLine [] lines;
 
	SelectionHandle(boolean isLeft,  Context context) {
		leftSide = isLeft;
		this.context = context;
		ballBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ball);
		density = context.getResources().getDisplayMetrics().density;
		// The ball size also sets the hit box: radius is half the bitmap width and halfHeight half
		// its height.
		radius = ballBitmap.getWidth()/2;
		halfHeight = ballBitmap.getHeight()/2;
	}
 
	public final void draw(Canvas c) {
		if (visible == false)
			return;


		// A handle that has a word recomputes its position on each draw, at the word's x for
		// leftSide and at x minus the width otherwise.
		if (selectedWord != null){
			int offset = 0;
			if (leftSide == false) 
				offset = selectedWord.width; 
			position.x = selectedWord.x-offset;
			position.y = selectedWord.lineY;
		}

		  int width = ballBitmap.getWidth() / 2;
          int height = ballBitmap.getHeight() / 2;
          c.drawBitmap(ballBitmap,
        		  position.x - width,
        		  position.y + verticalOffset- height,
                  null);
      } 

	
	public final void drawAt(Canvas c, Point p) {
		if(dragging == true && this.lines!=null){
			this.moveTo(p);
			draw(c);
		}
	}

	public final void moveTo(Point p) {
		// The caller's Point is changed in place: p.y drops by verticalOffset, which removes the
		// offset a point on the ball carries.
		p.y -= verticalOffset;

		// After that change, returns with nothing moved when there are no lines or the first line
		// has no words.
		if (lines == null || lines[0].words == null)
			return;


		TextWord closestWord = lines[0].words[0];
		// Vertical distance is weighted by 8 under the root, so the line counts more than the
		// horizontal gap; 10 px off vertically costs about as much as 28 px sideways.
		double minDist = Math.sqrt((p.x-closestWord.x)*(p.x-closestWord.x) + (p.y-closestWord.lineY)*(p.y-closestWord.lineY)*8);
		for (TextLine lineSpan: lines){
			if (lineSpan.words!= null){
				for (TextWord wordSpan : lineSpan.words) {

					// Words are compared by their centre: the right edge x minus half of the width
					// plus trailing spacing.
					int cX = wordSpan.x - ((wordSpan.extraSpacing
							+ wordSpan.width) / 2);
					double boundDistance = Math.sqrt((p.x - cX) * (p.x - cX)
							+ (p.y - wordSpan.lineY) * (p.y - wordSpan.lineY) * 8);

					if(boundDistance < minDist) {
						minDist = boundDistance;
						closestWord = wordSpan;
						verticalOffset = lineSpan.paintHolder.boundBottom + halfHeight;
					}
				}
			}
    	}
		
		// Only a visible handle takes the word; a hidden one keeps its old position for the
		// comparison below.
		if (visible == true) {
			int offset = 0;
			if (leftSide == false)
				offset = closestWord.width;
			position.x = closestWord.x - offset;
			position.y = closestWord.lineY;

			selectedWord = closestWord;
		}


		// On the same line the handle further left becomes non-left; on different lines the lower
		// one does. Equal positions change nothing.
		if (otherHandle != null){
        	if (position.y == otherHandle.position.y && position.x < otherHandle.position.x){
                leftSide = false;
                otherHandle.leftSide = true;
        	}
        	 
        	else if (position.y == otherHandle.position.y && position.x > otherHandle.position.x){
        		leftSide = true;
                otherHandle.leftSide = false;
        	}
             
            else if (position.y > otherHandle.position.y){
               	leftSide = false;
               	otherHandle.leftSide = true;
            }
             
           	else if (position.y < otherHandle.position.y){
            	leftSide = true;
            	otherHandle.leftSide = false;
        	}
      	}
                 
          // Recomputed because leftSide may have just flipped, which changes the anchor edge.
          if (visible == true) {
			  int offset = 0;
			  if (leftSide == false)
				  offset = closestWord.width;
			  position.x = closestWord.x - offset;
			  position.y = closestWord.lineY;

			  selectedWord = closestWord;
          }
	      
      }
	
	public final void setOtherHandle(SelectionHandle other) {
		otherHandle = other;
	}

	// checks whether a point lies on the handle
	final boolean hitTest(Point p) {
		// The box is the ball's size centred on position shifted down by verticalOffset, which
		// matches where draw puts the bitmap. The bounds are strict, so a point on the edge
		// misses.
		return ((p.x > (position.x - radius))
				&& (p.x < (position.x + radius))
				&& (p.y > (position.y - halfHeight + verticalOffset))
				&& (p.y < (position.y + verticalOffset + halfHeight)));
	}
}
