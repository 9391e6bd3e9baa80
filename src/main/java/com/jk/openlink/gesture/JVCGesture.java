/*
 * Recognises a single-stroke touch gesture from a stream of finger positions and reduces it to an
 * integer code in matching_direction. Gesture_FingerDown resets all state and stores the start
 * point. Each later position goes into temp_points[1]; get_dir classifies the step from
 * temp_points[0] to it into one of eight directions. FDFunc then either appends a new corner and
 * direction or drags the last corner when the direction repeats. After the stroke, Curve_Analysis
 * or check_curve_orientation1 turns the corners into a code, and Gesture_Matching tests that code
 * against cTemplate_Table; every method shares the same arrays, so Gesture_FingerDown must run
 * first.
 */
package com.jk.openlink.gesture;

public class JVCGesture {

    /**
     * Result codes that Gesture_Matching accepts: the four axis directions 0, 2, 4, 6 and the
     * orientation codes 10 to 13 set by check_curve_orientation1; diagonals, 14 and 15 are absent.
     */
    private final int cTemplate_Table[] = new int[] {
            0,
            2,
            4,
            6,
            10,
            11,
            12,
            13
    };

    /**
     * Corner points of the stroke; slot 0 is the start point and the first npoints_no slots are in
     * use. The elements stay null until Gesture_FingerDown creates them.
     */
    public GRDATA[] original_cornerpts_data_pointer = new GRDATA[10];
    /**
     * Slot 0 is the previous position and slot 1 the latest; get_dir and FDFunc measure the step
     * between them.
     */
    GRDATA[] temp_points = new GRDATA[2];
    /**
     * Number of corner slots Gesture_FingerDown allocates, equal to the corner array length.
     */
    private final int maxNum = 10;
    /**
     * ndir_no counts recorded directions and npoints_no counts corners; FDFunc increments both
     * together, so after Gesture_FingerDown npoints_no equals ndir_no + 1 unless set_ndir_no is
     * used.
     */
    private int ndir_no = 0;
    private int npoints_no = 0;
    /**
     * Gesture code: 0 to 7 a direction, 10 to 13 a curve orientation, 14 a curve, and 15 both the
     * reset value and the result for unmatched strokes.
     */
    private int matching_direction = 0;
    /**
     * Direction codes in stroke order, with 9 marking an unused slot; each direction ends at a new
     * corner, so nine slots pair with ten corners.
     */
    private int noriginal_direction[] = new int[9];

    public int get_matching_direction() {
        return matching_direction;
    }

    public void set_matching_direction(int matching_direction) {
        this.matching_direction = matching_direction;
    }

    public int get_ndir_no() {
        return ndir_no;
    }

    public void set_ndir_no(int ndir_no) {
        this.ndir_no = ndir_no;
    }

    /**
     * Slope of the latest step, written only by get_dir, which sets 99 for a vertical step.
     */
    private float fSlope = (float) 0.0; //slope

    public float mid_pointx = (float) 0.0;

    public float mid_pointy = (float) 0.0;

    /**
     * The bounding box and both centre points are outputs of check_curve_orientation1 and hold
     * meaningful values only after it runs.
     */
    public float left;
    public float top;
    public float right;
    public float bottom;

    public float center_pointx = (float) 0.0;
    public float center_pointy = (float) 0.0;

    /**
     * Row d lists d+1, d+2, d+3 then d-1, d-2, d-3, all modulo 8; row 0 is 1, 2, 3, 7, 6, 5.
     * Curve_Analysis counts the first three columns as clockwise turns and the last three as
     * anti-clockwise; the same or the opposite direction appears in neither.
     */
    private final int curve_direction[][] = {
            {1, 2, 3, 7, 6, 5},
            {2, 3, 4, 0, 7, 6},
            {3, 4, 5, 1, 0, 7},
            {4, 5, 6, 2, 1, 0},
            {5, 6, 7, 3, 2, 1},
            {6, 7, 0, 4, 3, 2},
            {7, 0, 1, 5, 4, 3},
            {0, 1, 2, 6, 5, 4}
    };


    /**
     * Starts a stroke: allocates fresh point objects, fills every direction slot with 9, stores
     * the touch as corner 0 (npoints_no becomes 1) and as the latest position, and resets the
     * result to 15. temp_points[0] stays at (0,0) until Gesture_MovementDataSwap copies the latest
     * position into it.
     */
    public void Gesture_FingerDown(float ucX, float ucY) {
        ndir_no = 0;
        npoints_no = 0;
        for (int k = 0; k < 9; k++) {
            noriginal_direction[k] = 9;
        }

        for (int k = 0; k < maxNum; k++) {
            original_cornerpts_data_pointer[k] = new GRDATA();
            original_cornerpts_data_pointer[k].x = (float) 0.0;
            original_cornerpts_data_pointer[k].y = (float) 0.0;
        }

        for (int k = 0; k < 2; k++) {
            temp_points[k] = new GRDATA();
            temp_points[k].x = (float) 0.0;
            temp_points[k].y = (float) 0.0;
        }

        temp_points[1].x = ucX;
        temp_points[1].y = ucY;

        original_cornerpts_data_pointer[npoints_no].x = ucX;
        original_cornerpts_data_pointer[npoints_no++].y = ucY;

        matching_direction = 15;
        fSlope = 0.0f;
    }


    /**
     * Only records the lift position as the latest point; it neither adds a corner nor runs any
     * analysis.
     */
    public void Gesture_FingerUp(float ucX, float ucY) {
        temp_points[1].x = ucX;
        temp_points[1].y = ucY;
    }


    /**
     * Records the new position as the latest point; FDFunc is what turns it into corner data.
     */
    public void Gesture_FingerMove(float ucX, float ucY) {

        temp_points[1].x = ucX;
        temp_points[1].y = ucY;


    }


    /**
     * Makes the latest position the previous one, so calling it after each FDFunc makes the next
     * measured step start where this one ended.
     */
    public void Gesture_MovementDataSwap() {
        temp_points[0].x = temp_points[1].x;
        temp_points[0].y = temp_points[1].y;
    }


    /**
     * Euclidean distance from the start point (corner 0) to (X, Y).
     */
    public float GetStartEndDis(float X, float Y) {
        return (float) Math.sqrt(Math.pow((original_cornerpts_data_pointer[0].x - X), 2) +
                Math.pow((original_cornerpts_data_pointer[0].y - Y), 2));
    }


    /**
     * Returns true as soon as any recorded corner lies farther than dist from the start point,
     * false when none does; the comparison is strict, so a corner exactly dist away does not
     * count.
     */
    public boolean checkRangepoints(float X, float Y, float dist) {
        int k;
        boolean bfFlag = false;

        for (k = 0; k < npoints_no; k++) {
            if (dist < (Math.sqrt(Math.pow((original_cornerpts_data_pointer[0].x - original_cornerpts_data_pointer[k].x), 2) +
                    Math.pow((original_cornerpts_data_pointer[0].y - original_cornerpts_data_pointer[k].y), 2)))) {
                bfFlag = true;
                break;
            }
        }
        return bfFlag;
    }


    /**
     * Updates the corners from the latest step, storing X, Y. A new corner can be appended only
     * when flag is true, fewer than nine directions are held and the squared step exceeds 20: a
     * step of (3,4) gives 25 and counts, (4,2) gives 20 and does not. Every other path only
     * overwrites a point.
     */
    @SuppressWarnings("static-access")
    public void FDFunc(float X, float Y, boolean flag) {
        int tempdir = 0;
        tempdir = get_dir();
        // Squared length, not the length, so the threshold of 20 is in squared units.
        float distance = ((temp_points[0].x - temp_points[1].x) * (temp_points[0].x - temp_points[1].x) +
                (temp_points[0].y - temp_points[1].y) * (temp_points[0].y - temp_points[1].y));
        if (flag) {
            if (ndir_no < 9) {
                if (distance > 20) {
                    System.out.println("distance= " + distance + "dir = " + tempdir);
                    if (tempdir >= 0 && tempdir <= 7) {
                        // A step in the same direction as the last one, or the one before it, only
                        // drags the last corner to X, Y; checking two back keeps a wobble such as
                        // 0, 1, 0 from adding a third corner.
                        if ((ndir_no > 0) && (tempdir == noriginal_direction[ndir_no - 1])) {
                            original_cornerpts_data_pointer[npoints_no - 1].x = X;
                            original_cornerpts_data_pointer[npoints_no - 1].y = Y;
                        } else if ((ndir_no > 1) && (tempdir == noriginal_direction[ndir_no - 2])) {
                            original_cornerpts_data_pointer[npoints_no - 1].x = X;
                            original_cornerpts_data_pointer[npoints_no - 1].y = Y;
                        } else {
                            // A new direction: record it and append X, Y as a new corner, growing
                            // both counts.
                            noriginal_direction[ndir_no] = tempdir;
                            original_cornerpts_data_pointer[npoints_no].x = X;
                            original_cornerpts_data_pointer[npoints_no].y = Y;
                            ndir_no++;
                            npoints_no++;
                        }
                    } else {
                        original_cornerpts_data_pointer[npoints_no - 1].x = X;
                        original_cornerpts_data_pointer[npoints_no - 1].y = Y;
                    }
                } else {
                    // Short step: before any direction exists this writes slot npoints_no (slot
                    // 1), which is not yet counted, so the start point stays intact; afterwards it
                    // drags the last corner.
                    if (ndir_no == 0) {
                        original_cornerpts_data_pointer[npoints_no].x = X;
                        original_cornerpts_data_pointer[npoints_no].y = Y;
                    } else {
                        original_cornerpts_data_pointer[npoints_no - 1].x = X;
                        original_cornerpts_data_pointer[npoints_no - 1].y = Y;
                    }
                }
            }
        } else {
            // With flag false no corner is appended, only the same overwrite as for a short step.
            if (ndir_no == 0) {
                original_cornerpts_data_pointer[npoints_no].x = X;
                original_cornerpts_data_pointer[npoints_no].y = Y;
            } else {
                original_cornerpts_data_pointer[npoints_no - 1].x = X;
                original_cornerpts_data_pointer[npoints_no - 1].y = Y;
            }
        }
    }


    /**
     * Classifies the step from temp_points[0] to temp_points[1] by slope dy/dx: |slope| below 0.5
     * gives 0 (+x) or 4 (-x); 0.5 to 3.732 gives 1 (+x,+y) or 5 (-x,-y); |slope| above 3.732 gives
     * 2 (+y) or 6 (-y); -3.732 to -0.5 gives 3 (-x,+y) or 7 (+x,-y). It returns 9 only when the
     * two points coincide.
     */
    public int get_dir() {
        int tempdir = 9;
        int flag = 0;
        float scopeA = (float) 0.5;
        float scopeB = (float) 3.732;

        if (temp_points[0].x == temp_points[1].x) {
            // A vertical step gets slope 99, which lands in the steep band; if y is also
            // unchanged, neither 2 nor 6 applies and 9 is returned.
            fSlope = (float) 99.0;
        } else {
            fSlope = (temp_points[0].y - temp_points[1].y) / (temp_points[0].x - temp_points[1].x);
        }

        // The bands do not overlap; a slope of exactly 0.5 goes to the 1/5 band and exactly -0.5
        // to the 3/7 band.
        if ((fSlope > -0.5) && (fSlope < scopeA)) {
            if (flag == 0) {
                flag = 1;
                if (temp_points[0].x < temp_points[1].x) {
                    tempdir = 0;
                }
                else if (temp_points[0].x >= temp_points[1].x) {
                    tempdir = 4;
                }
            }
        }

        if ((fSlope >= scopeA) && (fSlope <= scopeB)) {
            if (flag == 0) {
                flag = 1;
                if ((temp_points[0].x <= temp_points[1].x) && (temp_points[0].y <= temp_points[1].y)) {
                    tempdir = 1;
                }
                else if ((temp_points[0].x > temp_points[1].x) && (temp_points[0].y > temp_points[1].y)) {
                    tempdir = 5;
                }
            }
        }

        if ((fSlope > scopeB) || (fSlope < -scopeB)) {
            if (flag == 0) {
                flag = 1;
                if (temp_points[0].y < temp_points[1].y) {
                    tempdir = 2;
                }
                else if (temp_points[0].y > temp_points[1].y) {
                    tempdir = 6;
                }
            }
        }
        if ((fSlope >= -scopeB) && (fSlope <= -scopeA)) {
            if (flag == 0) {
                if ((temp_points[0].x >= temp_points[1].x) && (temp_points[0].y <= temp_points[1].y)) {
                    tempdir = 3;
                }
                else if ((temp_points[0].x < temp_points[1].x) && (temp_points[0].y > temp_points[1].y)) {
                    tempdir = 7;
                }
            }
        }


        return tempdir;
    }


    /**
     * Returns 1 when matching_direction is one of the eight codes in cTemplate_Table, else 0; 14,
     * 15 or a diagonal such as 1 gives 0.
     */
    public int Gesture_Matching() {

        for (int k = 0; k <= 7; k++) {
            if (cTemplate_Table[k] == matching_direction) {
                return 1;
            }
        }

        return 0;
    }


    /**
     * Reduces the recorded directions to matching_direction. A stroke ending exactly at its start
     * gives 15 and one direction gives that direction. Two directions use fixed pair rules, three
     * or four compare path length with the chord, and five or more count turns with
     * curve_direction. Gesture_FingerDown must have run so that npoints_no - 1 is a valid index.
     */
    public void Curve_Analysis() {
        int curve_clockwise = 0;
        int anti_clock_curvecount = 0;
        int not_curve = 0;
        int i = 0;

        // Also covers ndir_no == 0, because corner npoints_no - 1 is then corner 0 itself.
        if ((original_cornerpts_data_pointer[0].x == original_cornerpts_data_pointer[npoints_no - 1].x) &&
                (original_cornerpts_data_pointer[0].y == original_cornerpts_data_pointer[npoints_no - 1].y)) {
            matching_direction = 15;
        } else if (ndir_no == 1) {
            matching_direction = noriginal_direction[0];
        } else if (ndir_no == 2) {

            // two diagonal directions at right angles: curve
            if (((noriginal_direction[0] == 1) && (noriginal_direction[1] == 3)) ||
                    ((noriginal_direction[0] == 7) && (noriginal_direction[1] == 1)) ||
                    ((noriginal_direction[0] == 3) && (noriginal_direction[1] == 5)) ||
                    ((noriginal_direction[0] == 5) && (noriginal_direction[1] == 7)) ||
                    ((noriginal_direction[0] == 3) && (noriginal_direction[1] == 1)) ||
                    ((noriginal_direction[0] == 1) && (noriginal_direction[1] == 7)) ||
                    ((noriginal_direction[0] == 5) && (noriginal_direction[1] == 3)) ||
                    ((noriginal_direction[0] == 7) && (noriginal_direction[1] == 5))) {
                matching_direction = 14;
            }

            // a horizontal and a vertical direction: curve
            if (((noriginal_direction[0] == 4) && (noriginal_direction[1] == 2)) ||
                    ((noriginal_direction[0] == 4) && (noriginal_direction[1] == 6)) ||
                    ((noriginal_direction[0] == 0) && (noriginal_direction[1] == 6)) ||
                    ((noriginal_direction[0] == 0) && (noriginal_direction[1] == 2)) ||
                    ((noriginal_direction[0] == 2) && (noriginal_direction[1] == 4)) ||
                    ((noriginal_direction[0] == 2) && (noriginal_direction[1] == 0)) ||
                    ((noriginal_direction[0] == 6) && (noriginal_direction[1] == 0)) ||
                    ((noriginal_direction[0] == 6) && (noriginal_direction[1] == 4))) {
                matching_direction = 14;
            }

            // neighbouring directions collapse to the shared straight direction
            if (((noriginal_direction[0] == 1) && (noriginal_direction[1] == 2)) ||
                    ((noriginal_direction[0] == 2) && (noriginal_direction[1] == 1)) ||
                    ((noriginal_direction[0] == 2) && (noriginal_direction[1] == 3)) ||
                    ((noriginal_direction[0] == 3) && (noriginal_direction[1] == 2))) {
                // Pair (1,2) gives 2 here; a pair no rule names, such as 0 then 4, leaves
                // matching_direction unchanged, which is 15 straight after Gesture_FingerDown.
                matching_direction = 2;
            }
            if (((noriginal_direction[0] == 3) && (noriginal_direction[1] == 4)) ||
                    ((noriginal_direction[0] == 4) && (noriginal_direction[1] == 3)) ||
                    ((noriginal_direction[0] == 4) && (noriginal_direction[1] == 5)) ||
                    ((noriginal_direction[0] == 5) && (noriginal_direction[1] == 4))) {
                matching_direction = 4;
            }
            if (((noriginal_direction[0] == 5) && (noriginal_direction[1] == 6)) ||
                    ((noriginal_direction[0] == 6) && (noriginal_direction[1] == 5)) ||
                    ((noriginal_direction[0] == 6) && (noriginal_direction[1] == 7)) ||
                    ((noriginal_direction[0] == 7) && (noriginal_direction[1] == 6))) {
                matching_direction = 6;
            }
            if (((noriginal_direction[0] == 7) && (noriginal_direction[1] == 0)) ||
                    ((noriginal_direction[0] == 0) && (noriginal_direction[1] == 7)) ||
                    ((noriginal_direction[0] == 0) && (noriginal_direction[1] == 1)) ||
                    ((noriginal_direction[0] == 1) && (noriginal_direction[1] == 0))) {
                matching_direction = 0;
            }
        } else if (!((ndir_no == 3) || (ndir_no == 4))) {

            // Each consecutive pair is a clockwise turn (1 to 3 steps up), an anti-clockwise turn
            // (1 to 3 steps down) or neither; equal neighbours cannot occur, since FDFunc merges
            // them.
            for (i = 0; i < ndir_no - 1; i++) {
                if ((noriginal_direction[i + 1] == curve_direction[noriginal_direction[i]][0]) ||
                        (noriginal_direction[i + 1] == curve_direction[noriginal_direction[i]][1]) ||
                        (noriginal_direction[i + 1] == curve_direction[noriginal_direction[i]][2])) {
                    curve_clockwise++;
                } else if ((noriginal_direction[i + 1] == curve_direction[noriginal_direction[i]][4]) ||
                        (noriginal_direction[i + 1] == curve_direction[noriginal_direction[i]][5]) ||
                        (noriginal_direction[i + 1] == curve_direction[noriginal_direction[i]][3])) {
                    anti_clock_curvecount++;
                } else {
                    not_curve++;
                }
            }


            // At most one non-turn is tolerated. With directions 0, 1, 2, 3, 4, 5 all five pairs
            // are clockwise, so the result is 14; two or more turns each way give 15.
            if (not_curve < 2) {
                if ((curve_clockwise > 0) && (anti_clock_curvecount < 2)) { //check the curve count
                    matching_direction = 14; //clockwise curve
                } else if ((curve_clockwise < 2) && (anti_clock_curvecount > 0)) {
                    matching_direction = 14; //anti-clockwise curve
                } else {
                    matching_direction = 15;
                }
            } else {
                matching_direction = 15;
            }
        } else {
            // make sure it is a stright line not a curve one!!!!!!
            double total_length = 0;
            // Sums the ndir_no segments between corners 0 to ndir_no, the whole polyline.
            for (i = 0; i < ndir_no; i++) {
                total_length += Math.sqrt(Math.pow((original_cornerpts_data_pointer[i + 1].x - original_cornerpts_data_pointer[i].x), 2) +
                        Math.pow((original_cornerpts_data_pointer[i + 1].y - original_cornerpts_data_pointer[i].y), 2));
                System.out.println("total_length = " + total_length);
            }

            // Never zero here, because an end equal to the start already gave 15, so the division
            // below is finite.
            double st_end_length = Math.sqrt(Math.pow((original_cornerpts_data_pointer[ndir_no].x - original_cornerpts_data_pointer[0].x), 2) +
                    Math.pow((original_cornerpts_data_pointer[ndir_no].y - original_cornerpts_data_pointer[0].y), 2));
            double ratio = total_length / st_end_length;
            System.out.println("total_length = " + total_length + "st_end_length = " + st_end_length + "ration = " + ratio);

            // Path over chord above 1.4 counts as curved. Corners (0,0), (30,0), (30,40) give path
            // 70 and chord 50, ratio exactly 1.4, so they take the straight branch.
            if (ratio > 1.4) {//curve line
                // Same turn counting and thresholds as for five or more directions.
                for (i = 0; i < ndir_no; i++) {
                    if ((noriginal_direction[i + 1] == curve_direction[noriginal_direction[i]][0]) ||
                            (noriginal_direction[i + 1] == curve_direction[noriginal_direction[i]][1]) ||
                            (noriginal_direction[i + 1] == curve_direction[noriginal_direction[i]][2])) {
                        curve_clockwise++;
                    } else if ((noriginal_direction[i + 1] == curve_direction[noriginal_direction[i]][4]) ||
                            (noriginal_direction[i + 1] == curve_direction[noriginal_direction[i]][5]) ||
                            (noriginal_direction[i + 1] == curve_direction[noriginal_direction[i]][3])) {
                        anti_clock_curvecount++;
                    } else {
                        not_curve++;
                    }
                }


                if (not_curve < 2) {
                    if ((curve_clockwise > 0) && (anti_clock_curvecount < 2)) { //check the curve count
                        matching_direction = 14; //clockwise curve
                    } else if ((curve_clockwise < 2) && (anti_clock_curvecount > 0)) {
                        matching_direction = 14; //anti-clockwise curve
                    } else {
                        matching_direction = 15;
                    }
                } else {
                    matching_direction = 15;
                }
            } else {//straight line
                // The chord's slope picks an axis: |slope| below 1 is horizontal (0 if x grows,
                // else 4), otherwise vertical (2 if y grows or stays, else 6). For the example
                // above the slope is 40/30, so the result is 2; a vertical chord gets 99.
                double ratio1;
                if (original_cornerpts_data_pointer[ndir_no].x == original_cornerpts_data_pointer[0].x) {
                    ratio1 = 99.0;
                } else {
                    ratio1 = (original_cornerpts_data_pointer[ndir_no].y - original_cornerpts_data_pointer[0].y) /
                            (original_cornerpts_data_pointer[ndir_no].x - original_cornerpts_data_pointer[0].x);
                }
                System.out.println("ration = " + ratio1);

                if ((ratio1 > -1) && (ratio1 < 1)) {
                    if (original_cornerpts_data_pointer[0].x < original_cornerpts_data_pointer[ndir_no].x) {
                        matching_direction = 0;
                    } else {
                        matching_direction = 4;
                    }
                } else {
                    if (original_cornerpts_data_pointer[0].y <= original_cornerpts_data_pointer[ndir_no].y) {
                        matching_direction = 2;
                    } else {
                        matching_direction = 6;
                    }
                }
            }
        }
    }


    /**
     * Classifies a curve by where the chord midpoint sits relative to the centre of the corners'
     * bounding box: the slope between them picks horizontal or vertical, the side picks 10/11 or
     * 12/13. Corners (0,0), (10,10), (0,20) give box centre (5,10) and midpoint (0,10), slope 0,
     * midpoint left of centre, so 11.
     */
    @SuppressWarnings("static-access")
    public void check_curve_orientation1(float Ytop, float Ybottom, float Xleft, float Xright) {

        float slopebisector;

        mid_pointx = (float) 0.0;
        mid_pointy = (float) 0.0;
        center_pointx = (float) 0.0;
        center_pointy = (float) 0.0;

        // The box starts at corner 0 and grows over the first npoints_no corners.
        left = original_cornerpts_data_pointer[0].x;
        right = original_cornerpts_data_pointer[0].x;
        top = original_cornerpts_data_pointer[0].y;
        bottom = original_cornerpts_data_pointer[0].y;

        for (int i = 0; i < npoints_no; i++) {
            if (original_cornerpts_data_pointer[i].x > right) {
                right = original_cornerpts_data_pointer[i].x;

            }
            if (original_cornerpts_data_pointer[i].x < left) {
                left = original_cornerpts_data_pointer[i].x;
            }

            if (original_cornerpts_data_pointer[i].y > bottom) {
                bottom = original_cornerpts_data_pointer[i].y;
            }
            if (original_cornerpts_data_pointer[i].y < top) {
                top = original_cornerpts_data_pointer[i].y;
            }
        }

        center_pointx = (right + left) / 2;
        center_pointy = (bottom + top) / 2;

        mid_pointx = (original_cornerpts_data_pointer[0].x + original_cornerpts_data_pointer[npoints_no - 1].x) / 2;
        mid_pointy = (original_cornerpts_data_pointer[0].y + original_cornerpts_data_pointer[npoints_no - 1].y) / 2;

        // Coinciding points and an equal y both give slope 0, so the horizontal branch applies (10
        // when the points coincide); a pure vertical offset gets 99 and the vertical branch.
        if (center_pointx == mid_pointx) {
            if (center_pointy == mid_pointy) {
                slopebisector = (float) 0.0;
            } else {
                slopebisector = (float) 99.0; //VERY BIG NUMBER~~
            }
        } else {
            if (center_pointy == mid_pointy) {
                slopebisector = (float) 0.0;
            } else {
                slopebisector = (center_pointy - mid_pointy) / (center_pointx - mid_pointx);
            }
        }


        if ((slopebisector > -1) && (slopebisector < 1))//the slope is around 0,the direction of bisector is horizon controller!!!!!
        {
            if (mid_pointx >= center_pointx) {
                matching_direction = 10;
            } else if (mid_pointx < center_pointx) {
                matching_direction = 11;
            }
        } else//the direction of bisector is vertical controller!!!!1
        {
            if (mid_pointy >= center_pointy) {
                matching_direction = 12;
            } else if (mid_pointy < center_pointy) {
                matching_direction = 13;
            }
        }
    }


    /**
     * Plain x, y pair; as a non-static inner class, each instance belongs to an enclosing
     * JVCGesture.
     */
    public class GRDATA {
        public float x;
        public float y;

    }


}
