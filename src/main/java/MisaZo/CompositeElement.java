package MisaZo;

import java.util.Vector;

// 
//  This class represents a composite object. The object may contain as many of 
//  the basic elements as needed. 
//  The acutal implementation is delegated to concrete sub-classes. 
// 
abstract class CompositeElement extends BerDecoder {

   //The consumed octets. 
   private int     consumed = 0;
   //The elements contained in the object. 
   Vector children = new Vector(); 
   
   // 
   //  Creates and initializes the object. 
   // 
   public CompositeElement () { 
      expectedTag = 49; 
   }

   // 
   //  Adds a child to the object. 
   // 
   //  @param 
   //  element The child object to add. 
   // 
   public void addChild(BerDecoder element) { 
      children.add(element); 
   }

   // 
   //  Returns the number of child elements. 
   // 
   //  @return 
   //  The child count. 
   // 
   public int childCount() { 
      return children.size(); 
   }

   // 
   //  Returns a child object specified by index. 
   // 
   //  @param 
   //  index The index of the child object. 
   // 
   //  @return 
   //  The child object. 
   // 
   public BerDecoder getChild(int index) { 
      return (BerDecoder)children.get(index); 
   }

   // 
   //  The private decoder to decoder the object. The method first will
   //  try to use the last child of the object if it is not yet complete. 
   //  If not, will create a new object using the concrete implementation. 
   // 
   //  @param 
   //  data  The byte-array to parse. 
   //  @param 
   //  start The start position of the parsing within the byte array. 
   // 
   //  @return 
   //  The end position of the processing of the current length. 
   // 
   @Override
   protected int decodeContents(byte[] data, int start) { 
      int    pos = start; 
      //Repeat until the end of the input buffer is reached or the object is completed. 
      while (!done) { 
         BerDecoder   current = null;

         int cnt = children.size(); 

         //Get the last child if possible. If not, create a new one. 
         if (cnt > 0 && (!getChild(cnt - 1).done)) 
            current = getChild(cnt - 1); 
         else { 
            current = createChild(); 
            children.add(current);
         }

         current.setLenient(false); 
         pos = current.decodeFrom(data, pos); 
         if (current.done) {
            current.onDecoded(); 
            pos = advance(current.headerLength + current.length, data, pos); 
         } else { 
            break; 
         }
      }

      return pos; 
   }

   // 
   //  Creates a new child object using the conrete implementation. 
   // 
   //  @return 
   //  The new child object. 
   // 
   protected abstract BerDecoder createChild(); 

   // 
   //  Advance the consumed octet count and performs the required logic to 
   //  determine if the current is end of the object. 
   // 
   //  @param 
   //  count The number of octets consumed from the current length. 
   // 
   //  @param 
   //  data  The last parsed byte-array. 
   // 
   //  @param 
   //  pos   The last parsed position within the array. 
   // 
   //  @return 
   //  A new position for further processing. Can be used to skip the 
   //  end of the object. 
   // 
   protected int advance(int count, byte[] data, int pos) { 
      int off = pos;
      //Increase the consumed octet count. 
      consumed += count; 
      //Check if we are at the end of the stream or if we have 
      //consumed all data for the object. 
      if (indefinite) {
         if (data.length > pos + 1) { 
            if (readByte(data, pos) == 0 && readByte(data, pos + 1) == 0) { 
              done = true;
              off += 2;
            }
         }
      } else if (consumed >= length) { 
         done = true;
      }

      return off;  
   };
}
