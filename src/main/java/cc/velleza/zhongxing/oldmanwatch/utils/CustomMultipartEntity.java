/*
 * Counts bytes as they pass through a wrapped output stream and reports the running total to a
 * listener, which turns it into a percentage. The outer class only stores a listener, while the
 * nested stream and listener do the work. setTotal must be called before getProgress gives a
 * meaningful percentage.
 */
package cc.velleza.zhongxing.oldmanwatch.utils;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class CustomMultipartEntity 
{
     private final ProgressListener listener;
     
     public CustomMultipartEntity(final ProgressListener listener)
     {
          super();
          this.listener = listener;
     }
     
     public static class CountingOutputStream extends FilterOutputStream
     {
          private final ProgressListener listener;
          private long transferred;
          
          public CountingOutputStream(final OutputStream out, final ProgressListener listener) 
          {
              super(out);
              this.listener = listener;
              this.transferred = 0;
          }
          
          /**
           * The count rises only after the wrapped write returns, so a write that throws leaves it
           * unchanged. The listener receives the cumulative count, not len, and must not be null.
           */
          public void write(byte[] b, int off, int len) throws IOException 
          {
            out.write(b, off, len);
            this.transferred += len;
            this.listener.transferred(this.transferred);
          }

          public void write(int b) throws IOException 
          {
        	out.write(b);
            this.transferred++;
            this.listener.transferred(this.transferred);
          }
          
          @Override
          public void write(byte[] buffer) throws IOException
          {
        	out.write(buffer);
        	this.transferred += buffer.length;
        	this.listener.transferred(this.transferred);
          }
     }
     
     public static abstract class ProgressListener
     {
          private long total = -1;
			public void setTotal(final long total) {
				this.total = total;
			}

			public int getProgress(final long transferred) {// percent.
                    // For example, 512 of 2048 bytes gives 51200 / 2048 = 25; if total is still
                    // -1, the result is negative.
                    return Math.round((float) (transferred * 100) / this.total);
          }
          
          public abstract void transferred(long num);
     }
}
