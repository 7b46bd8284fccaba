package app.client.shape.chart;

/**
 * A 3x4 affine transform for 3D points. Angles are given in degrees.
 */

public class AffineTransform3
{
	/**
	 * Column layout: m0x, m1x, m2x are multiplied by the source x, y, z of a point and tx, ty, tz
	 * are added, per transformPoints.
	 */
	private double m00 = 1.0;
	double m10 = 0.0,  m20 = 0.0, tx = 0.0;
	private double m01 = 0.0;
	double m11 = 1.0,  m21 = 0.0, ty = 0.0;
	private double m02 = 0.0;
	double m12 = 0.0,  m22 = 1.0, tz = 0.0;

    /**
     * Applies a scaling operation to the current transform. The matrix
     * representing the scale is pre-multiplied to the current matrix.
     */
    public void scale(double sx, double sy, double sz)
    {
	    // Scaling a whole output row, translation included, applies the scale after the existing
	    // transform.
	    m00 *= sx;
	    m10 *= sx;
	    m20 *= sx;
	    tx *= sx;
	    
	    m01 *= sy;
	    m11 *= sy;
	    m21 *= sy;
	    ty *= sy;
	    
	    m02 *= sz;
	    m12 *= sz;
	    m22 *= sz;
	    tz *= sz;
    }

 	/**
 	 * Applies a translation to the current transform by adding to its
 	 * translation column.
 	 */
	public void translate(double tx, double ty, double tz)
	{
		this.tx += tx;
		this.ty += ty;
		this.tz += tz;
	}

	/**
	 * Rotates the current transform by the given angle, mixing its
	 * X and Z rows.
	 **/
	public void rotateZ(double angle)
	{
		// Degrees to radians: pi/180.
		double deg2rad = 0.017453292519943295;
		angle *= deg2rad;
		
		// All new values are computed from old ones before any assignment, as writing m00 early
		// would corrupt m02a.
		double m00a = m00 * Math.cos(angle) + m02 * Math.sin(angle);
		double m10a = m10 * Math.cos(angle) + m12 * Math.sin(angle);
		double m20a = m20 * Math.cos(angle) + m22 * Math.sin(angle);
		double txa = tx * Math.cos(angle) + tz * Math.sin(angle);
		double m02a = m02 * Math.cos(angle) - m00 * Math.sin(angle);
		double m12a = m12 * Math.cos(angle) - m10 * Math.sin(angle);
		double m22a = m22 * Math.cos(angle) - m20 * Math.sin(angle);
		double tza = tz * Math.cos(angle) - tx * Math.sin(angle);
		
		tx = txa;
		m00 = m00a;
		m10 = m10a;
		m20 = m20a;
		tz = tza;
		m02 = m02a;
		m12 = m12a;
		m22 = m22a;
	}

	/**
	 * Rotates the current transform about the X axis by the given angle,
	 * mixing its Y and Z rows.
	 **/
	public void rotateX(double angle)
	{
		double deg2rad = 0.017453292519943295;
		angle *= deg2rad;
		
		// Same pattern as rotateZ but mixing the Y and Z output rows; order of assignments must
		// follow the temporaries.
		double m01a = m01 * Math.cos(angle) + m02 * Math.sin(angle);
		double m11a = m11 * Math.cos(angle) + m12 * Math.sin(angle);
		double m21a = m21 * Math.cos(angle) + m22 * Math.sin(angle);
		double tya = ty * Math.cos(angle) + tz * Math.sin(angle);
		double m02a = m02 * Math.cos(angle) - m01 * Math.sin(angle);
		double m12a = m12 * Math.cos(angle) - m11 * Math.sin(angle);
		double m22a = m22 * Math.cos(angle) - m21 * Math.sin(angle);
		double tza = tz * Math.cos(angle) - ty * Math.sin(angle);
		
		ty = tya;
		m01 = m01a;
		m11 = m11a;
		m21 = m21a;
		tz = tza;
		m02 = m02a;
		m12 = m12a;
		m22 = m22a;
	}

	/**
	 * Multiplies the internal R matrix by the given matrix.
	 */
	public void multiply(AffineTransform3 a)
	{
		// Result is a applied after this transform: a's rows combine this one's, and a's
		// translation is added last.
		double tm00 = m00 * a.m00 + m01 * a.m10 + m02 * a.m20;
		double tm10 = m10 * a.m00 + m11 * a.m10 + m12 * a.m20;
		double tm20 = m20 * a.m00 + m21 * a.m10 + m22 * a.m20;
		double ttx = tx * a.m00 + ty * a.m10 + tz * a.m20 + a.tx;
		double tm01 = m00 * a.m01 + m01 * a.m11 + m02 * a.m21;
		double tm11 = m10 * a.m01 + m11 * a.m11 + m12 * a.m21;
		double tm21 = m20 * a.m01 + m21 * a.m11 + m22 * a.m21;
		double tty = tx * a.m01 + ty * a.m11 + tz * a.m21 + a.ty;
		double tm02 = m00 * a.m02 + m01 * a.m12 + m02 * a.m22;
		double tm12 = m10 * a.m02 + m11 * a.m12 + m12 * a.m22;
		double tm22 = m20 * a.m02 + m21 * a.m12 + m22 * a.m22;
		double ttz = tx * a.m02 + ty * a.m12 + tz * a.m22 + a.tz;
		
		m00 = tm00;
		m10 = tm10;
		m20 = tm20;
		tx = ttx;
		m01 = tm01;
		m11 = tm11;
		m21 = tm21;
		ty = tty;
		m02 = tm02;
		m12 = tm12;
		m22 = tm22;
		tz = ttz;
	}

    public void setIdentity()
    {
		tx = 0.0;
   		m00 = 1.0;
   		m10 = 0.0;
		m20 = 0.0;
   		ty = 0.0;
   		m01 = 0.0;
   		m11 = 1.0;
		m21 = 0.0;
   		tz = 0.0;
   		m02 = 0.0;
   		m12 = 0.0;
		m22 = 1.0;
    }
    
    public void transformPoints(double[] src, double[] dst, int count)
    {
    	double a1, a2, a3, a4;
    	double b1, b2, b3, b4;
    	double c1, c2, c3, c4;
    	
    	a1 = m00;
    	a2 = m10;
    	a3 = m20;
    	a4 = tx;
    	
    	b1 = m01;
    	b2 = m11;
    	b3 = m21;
    	b4 = ty;
    	
    	c1 = m02;
    	c2 = m12;
    	c3 = m22;
    	c4 = tz;
    	
    	// Walks points from last to first, three doubles each; count 0 does nothing. src and dst
    	// may be the same array since each point is read before it is written.
    	int ii = count * 3;
    	
    	while (true)
    	{
    		ii -= 3;
    		
    		if (ii < 0)
    			break;
    		
			double sx = src[ii];
			double sy = src[ii + 1];
			double sz = src[ii + 2];
			
			double dx = sx * a1 + sy * a2 + sz * a3 + a4;
			double dy = sx * b1 + sy * b2 + sz * b3 + b4;
			double dz = sx * c1 + sy * c2 + sz * c3 + c4;
			
			dst[ii] = dx;
			dst[ii + 1] = dy;
			dst[ii + 2] = dz;
    	}
    }
}
