package MisaZo;

import java.nio.ByteBuffer;

/**
 * The PPMd variant I (revision 1) model with its carryless range decoder, as zip's method 98 uses it
 * (after Dmitry Shkarin's PPMd var.I and Dmitry Subbotin's range coder, both public domain).
 * The model lives in one byte array of 12-byte units: a context is NumStats(1) Flags(1) SummFreq(2)
 * Stats(4) Suffix(4), with a single state in place of SummFreq and Stats; a state is Symbol(1) Freq(1)
 * Successor(4); a free block is Stamp(4) Next(4) NU(4). References are offsets into the array (0 = none).
 */
class PpmdModel
{
	static final int MAX_ORDER = 16;
	static final int MAX_FREQ = 124;
	static final int UNIT_SIZE = 12;
	static final int PERIOD_BITS = 7;
	static final int BIN_SCALE = 1 << 14;
	static final int NUM_INDEXES = 38;
	static final int EMPTY_NODE = -1;
	static final int RESTORE_RESTART = 0;
	static final int[] EXP_ESCAPE = { 25, 14, 9, 7, 5, 5, 4, 4, 4, 3, 3, 3, 2, 2, 2, 2 };
	static final int[] INIT_BIN_ESC = { 0x3CDD, 0x1F3F, 0x59BF, 0x48F3, 0x64A1, 0x5ABC, 0x6632, 0x6051 };
	static final long MASK = 0xFFFFFFFFL;
	static final int DUMMY_SEE = 24 * 32;

	int maxOrder;
	int restoreMethod;
	int size;
	int alignOffset;
	byte[] mem;

	int minContext, maxContext, foundState;
	int orderFall, initEsc, prevSuccess, runLength, initRL;
	int glueCount;
	int loUnit, hiUnit, text, unitsStart;
	int escFreq;

	long range, code, low;
	boolean decoderReady = false;

	int[] indx2Units = new int[NUM_INDEXES];
	int[] units2Indx = new int[128];
	int[] freeList = new int[NUM_INDEXES];
	int[] stamps = new int[NUM_INDEXES];
	int[] ns2BSIndx = new int[256];
	int[] ns2Indx = new int[260];
	int[] seeSumm = new int[24 * 32 + 1];
	int[] seeShift = new int[24 * 32 + 1];
	int[] seeCount = new int[24 * 32 + 1];
	int[][] binSumm = new int[25][64];

	/**
	 * @param order the model order (2-16)
	 * @param memorySize the model memory in MB
	 */
	public PpmdModel(int order, int memorySize)
	{
		maxOrder = order;
		size = memorySize << 20;

		for (int i = 0, k = 0; i < NUM_INDEXES; i++)
		{
			int step = i >= 12 ? 4 : (i >> 2) + 1;
			do
				units2Indx[k++] = i;
			while ( --step != 0 );
			indx2Units[i] = k;
		}

		ns2BSIndx[0] = 0;
		ns2BSIndx[1] = 2;
		for (int i = 2; i < 256; i++)
			ns2BSIndx[i] = i < 11 ? 4 : 6;

		int i = 0;
		for (; i < 5; i++)
			ns2Indx[i] = i;
		for (int m = i, k = 1; i < 260; i++)
		{
			ns2Indx[i] = m;
			if ( --k == 0 )
				k = (++m) - 4;
		}
	}

	/**
	 * Allocates the model memory; false when it is more than the given limit or cannot be had.
	 */
	public boolean allocate(long limit)
	{
		if ( size > limit )
			return false;
		try
		{
			alignOffset = 4 - (size & 3);
			mem = new byte[alignOffset + size];
		}
		catch (OutOfMemoryError e)
		{
			return false;
		}
		return true;
	}

	/**
	 * Starts the model afresh with the given restore method (0 restart, 1 cut off) and the range decoder
	 * at the next input byte.
	 */
	public void reset(int restoreMethod)
	{
		this.restoreMethod = restoreMethod;
		restartModel();
		seeShift[DUMMY_SEE] = PERIOD_BITS;
		seeSumm[DUMMY_SEE] = 0;
		seeCount[DUMMY_SEE] = 64;
		decoderReady = false;
	}

	/**
	 * Decodes symbols into the output until it is full (returns 0) or the end marker comes (returns 1).
	 */
	public int decode(BitBuffer in, ByteBuffer out)
	{
		if ( !decoderReady )
		{
			low = 0;
			range = MASK;
			code = 0;
			for (int i = 0; i < 4; i++)
				code = (code << 8) | in.readBits(8);
			decoderReady = true;
		}
		while ( out.hasRemaining() )
		{
			int symbol = decodeSymbol(in);
			if ( symbol == -1 )
				return 1;
			if ( symbol < 0 )
				throw new ErrorCodeException(101, "Error decoding compressed data.");
			out.put((byte) symbol);
		}
		return 0;
	}

	//---- memory --------------------------------------------------------------------------------------------------

	int b(int o) { return mem[o] & 0xff; }
	void setB(int o, int v) { mem[o] = (byte) v; }
	int w(int o) { return (mem[o] & 0xff) | (mem[o + 1] & 0xff) << 8; }
	void setW(int o, int v) { mem[o] = (byte) v; mem[o + 1] = (byte) (v >> 8); }
	int d(int o) { return w(o) | w(o + 2) << 16; }
	void setD(int o, int v) { setW(o, v); setW(o + 2, v >>> 16); }

	int symbol(int s) { return b(s); }
	int freq(int s) { return b(s + 1); }
	void setFreq(int s, int v) { setB(s + 1, v); }
	int successor(int s) { return d(s + 2); }
	void setSuccessor(int s, int v) { setD(s + 2, v); }

	int numStats(int c) { return b(c); }
	void setNumStats(int c, int v) { setB(c, v); }
	int flags(int c) { return b(c + 1); }
	void setFlags(int c, int v) { setB(c + 1, v); }
	int summFreq(int c) { return w(c + 2); }
	void setSummFreq(int c, int v) { setW(c + 2, v); }
	int stats(int c) { return d(c + 4); }
	void setStats(int c, int v) { setD(c + 4, v); }
	int suffix(int c) { return d(c + 8); }
	void setSuffix(int c, int v) { setD(c + 8, v); }
	static int oneState(int c) { return c + 2; }

	void copyState(int to, int from) { System.arraycopy(mem, from, mem, to, 6); }

	void swapStates(int s1, int s2)
	{
		for (int i = 0; i < 6; i++)
		{
			byte t = mem[s1 + i];
			mem[s1 + i] = mem[s2 + i];
			mem[s2 + i] = t;
		}
	}

	int u2i(int nu) { return units2Indx[nu - 1]; }
	int i2u(int indx) { return indx2Units[indx]; }
	static int u2b(int nu) { return nu * UNIT_SIZE; }
	void copyUnits(int to, int from, int nu) { System.arraycopy(mem, from, mem, to, u2b(nu)); }

	void insertNode(int node, int indx)
	{
		setD(node, EMPTY_NODE);
		setD(node + 4, freeList[indx]);
		setD(node + 8, i2u(indx));
		freeList[indx] = node;
		stamps[indx]++;
	}

	int removeNode(int indx)
	{
		int node = freeList[indx];
		freeList[indx] = d(node + 4);
		stamps[indx]--;
		return node;
	}

	void splitBlock(int ptr, int oldIndx, int newIndx)
	{
		int nu = i2u(oldIndx) - i2u(newIndx);
		ptr += u2b(i2u(newIndx));
		int i = u2i(nu);
		if ( i2u(i) != nu )
		{
			int k = i2u(--i);
			insertNode(ptr + u2b(k), nu - k - 1);
		}
		insertNode(ptr, i);
	}

	// A reference location: the head of a list (below 0) or the Next field of a node.
	int getRef(int at) { return at < 0 ? freeList[-1 - at] : d(at); }
	void setRef(int at, int v) { if ( at < 0 ) freeList[-1 - at] = v; else setD(at, v); }

	void glueFreeBlocks()
	{
		int head = 0;
		int prev = -1000; // the head variable
		glueCount = 1 << 13;
		java.util.Arrays.fill(stamps, 0);
		if ( loUnit != hiUnit )
			setD(loUnit, 0);

		for (int i = 0; i < NUM_INDEXES; i++)
		{
			int next = freeList[i];
			freeList[i] = 0;
			while ( next != 0 )
			{
				int node = next;
				if ( d(node + 8) != 0 )
				{
					if ( prev == -1000 )
						head = next;
					else
						setD(prev, next);
					prev = node + 4;
					int node2;
					while ( d(node2 = node + u2b(d(node + 8))) == EMPTY_NODE )
					{
						setD(node + 8, d(node + 8) + d(node2 + 8));
						setD(node2 + 8, 0);
					}
				}
				next = d(node + 4);
			}
		}
		if ( prev == -1000 )
			head = 0;
		else
			setD(prev, 0);

		while ( head != 0 )
		{
			int node = head;
			head = d(node + 4);
			int nu = d(node + 8);
			if ( nu == 0 )
				continue;
			for (; nu > 128; nu -= 128, node += u2b(128))
				insertNode(node, NUM_INDEXES - 1);
			int i = u2i(nu);
			if ( i2u(i) != nu )
			{
				int k = i2u(--i);
				insertNode(node + u2b(k), nu - k - 1);
			}
			insertNode(node, i);
		}
	}

	int allocUnitsRare(int indx)
	{
		if ( glueCount == 0 )
		{
			glueFreeBlocks();
			if ( freeList[indx] != 0 )
				return removeNode(indx);
		}
		int i = indx;
		do
		{
			if ( ++i == NUM_INDEXES )
			{
				int numBytes = u2b(i2u(indx));
				glueCount--;
				return unitsStart - text > numBytes ? (unitsStart -= numBytes) : 0;
			}
		}
		while ( freeList[i] == 0 );
		int block = removeNode(i);
		splitBlock(block, i, indx);
		return block;
	}

	int allocUnits(int indx)
	{
		if ( freeList[indx] != 0 )
			return removeNode(indx);
		int numBytes = u2b(i2u(indx));
		if ( numBytes <= hiUnit - loUnit )
		{
			int block = loUnit;
			loUnit += numBytes;
			return block;
		}
		return allocUnitsRare(indx);
	}

	int shrinkUnits(int oldPtr, int oldNU, int newNU)
	{
		int i0 = u2i(oldNU);
		int i1 = u2i(newNU);
		if ( i0 == i1 )
			return oldPtr;
		if ( freeList[i1] != 0 )
		{
			int ptr = removeNode(i1);
			copyUnits(ptr, oldPtr, newNU);
			insertNode(oldPtr, i0);
			return ptr;
		}
		splitBlock(oldPtr, i0, i1);
		return oldPtr;
	}

	void freeUnits(int ptr, int nu)
	{
		insertNode(ptr, u2i(nu));
	}

	void specialFreeUnit(int ptr)
	{
		if ( ptr != unitsStart )
			insertNode(ptr, 0);
		else
			unitsStart += UNIT_SIZE;
	}

	int moveUnitsUp(int oldPtr, int nu)
	{
		int indx = u2i(nu);
		if ( oldPtr > unitsStart + 16 * 1024 || oldPtr > freeList[indx] )
			return oldPtr;
		int ptr = removeNode(indx);
		copyUnits(ptr, oldPtr, nu);
		if ( oldPtr != unitsStart )
			insertNode(oldPtr, indx);
		else
			unitsStart += u2b(i2u(indx));
		return ptr;
	}

	void expandTextArea()
	{
		int[] count = new int[NUM_INDEXES];
		if ( loUnit != hiUnit )
			setD(loUnit, 0);

		int node = unitsStart;
		for (; d(node) == EMPTY_NODE; node += u2b(d(node + 8)))
		{
			setD(node, 0);
			count[u2i(d(node + 8))]++;
		}
		unitsStart = node;

		for (int i = 0; i < NUM_INDEXES; i++)
		{
			int next = -1 - i;
			while ( count[i] != 0 )
			{
				node = getRef(next);
				while ( d(node) == 0 )
				{
					setRef(next, d(node + 4));
					node = getRef(next);
					stamps[i]--;
					if ( --count[i] == 0 )
						break;
				}
				next = node + 4;
			}
		}
	}

	//---- model ---------------------------------------------------------------------------------------------------

	void restartModel()
	{
		java.util.Arrays.fill(freeList, 0);
		java.util.Arrays.fill(stamps, 0);
		text = alignOffset;
		hiUnit = text + size;
		loUnit = unitsStart = hiUnit - size / 8 / UNIT_SIZE * 7 * UNIT_SIZE;
		glueCount = 0;

		orderFall = maxOrder;
		runLength = initRL = -(maxOrder < 12 ? maxOrder : 12) - 1;
		prevSuccess = 0;

		minContext = maxContext = (hiUnit -= UNIT_SIZE);
		setSuffix(minContext, 0);
		setNumStats(minContext, 255);
		setFlags(minContext, 0);
		setSummFreq(minContext, 256 + 1);
		foundState = loUnit;
		loUnit += u2b(256 / 2);
		setStats(minContext, foundState);
		for (int i = 0; i < 256; i++)
		{
			int s = foundState + i * 6;
			setB(s, i);
			setFreq(s, 1);
			setSuccessor(s, 0);
		}

		for (int i = 0, m = 0; m < 25; m++)
		{
			while ( ns2Indx[i] == m )
				i++;
			for (int k = 0; k < 8; k++)
			{
				int val = BIN_SCALE - INIT_BIN_ESC[k] / (i + 1);
				for (int r = 0; r < 64; r += 8)
					binSumm[m][k + r] = val;
			}
		}

		for (int i = 0, m = 0; m < 24; m++)
		{
			while ( ns2Indx[i + 3] == m + 3 )
				i++;
			for (int k = 0; k < 32; k++)
			{
				int see = m * 32 + k;
				seeShift[see] = PERIOD_BITS - 4;
				seeSumm[see] = (2 * i + 5) << seeShift[see];
				seeCount[see] = 7;
			}
		}
	}

	void refresh(int ctx, int oldNU, int scale)
	{
		int i = numStats(ctx);
		int s = shrinkUnits(stats(ctx), oldNU, (i + 2) >> 1);
		setStats(ctx, s);
		int flags = (flags(ctx) & (0x10 + 0x04 * scale)) + (symbol(s) >= 0x40 ? 0x08 : 0);
		int escFreq = summFreq(ctx) - freq(s);
		setFreq(s, (freq(s) + scale) >> scale);
		int sumFreq = freq(s);
		do
		{
			s += 6;
			escFreq -= freq(s);
			setFreq(s, (freq(s) + scale) >> scale);
			sumFreq += freq(s);
			flags |= symbol(s) >= 0x40 ? 0x08 : 0;
		}
		while ( --i != 0 );
		setSummFreq(ctx, sumFreq + ((escFreq + scale) >> scale));
		setFlags(ctx, flags);
	}

	int cutOff(int ctx, int order)
	{
		if ( numStats(ctx) == 0 )
		{
			int s = oneState(ctx);
			if ( successor(s) >= unitsStart )
			{
				if ( order < maxOrder )
					setSuccessor(s, cutOff(successor(s), order + 1));
				else
					setSuccessor(s, 0);
				if ( successor(s) != 0 || order <= 9 )
					return ctx;
			}
			specialFreeUnit(ctx);
			return 0;
		}

		int tmp = (numStats(ctx) + 2) >> 1;
		setStats(ctx, moveUnitsUp(stats(ctx), tmp));
		int i = numStats(ctx);
		for (int s = stats(ctx) + i * 6; s >= stats(ctx); s -= 6)
		{
			if ( successor(s) < unitsStart )
			{
				int s2 = stats(ctx) + (i--) * 6;
				setSuccessor(s, 0);
				swapStates(s, s2);
			}
			else if ( order < maxOrder )
				setSuccessor(s, cutOff(successor(s), order + 1));
			else
				setSuccessor(s, 0);
		}

		if ( i != numStats(ctx) && order != 0 )
		{
			setNumStats(ctx, i);
			int s = stats(ctx);
			if ( i < 0 )
			{
				freeUnits(s, tmp);
				specialFreeUnit(ctx);
				return 0;
			}
			if ( i == 0 )
			{
				setFlags(ctx, (flags(ctx) & 0x10) + (symbol(s) >= 0x40 ? 0x08 : 0));
				copyState(oneState(ctx), s);
				freeUnits(s, tmp);
				setFreq(oneState(ctx), (freq(oneState(ctx)) + 11) >> 3);
			}
			else
				refresh(ctx, tmp, summFreq(ctx) > 16 * i ? 1 : 0);
		}
		return ctx;
	}

	int getUsedMemory()
	{
		int v = 0;
		for (int i = 0; i < NUM_INDEXES; i++)
			v += stamps[i] * i2u(i);
		return size - (hiUnit - loUnit) - (unitsStart - text) - u2b(v);
	}

	void restoreModel(int c1)
	{
		text = alignOffset;
		int c;
		for (c = maxContext; c != c1; c = suffix(c))
		{
			int ns = (numStats(c) - 1) & 0xff;
			setNumStats(c, ns);
			if ( ns == 0 )
			{
				int s = stats(c);
				setFlags(c, (flags(c) & 0x10) + (symbol(s) >= 0x40 ? 0x08 : 0));
				copyState(oneState(c), s);
				specialFreeUnit(s);
				setFreq(oneState(c), (freq(oneState(c)) + 11) >> 3);
			}
			else
				refresh(c, (ns + 3) >> 1, 0);
		}

		for (; c != minContext; c = suffix(c))
		{
			if ( numStats(c) == 0 )
				setFreq(oneState(c), freq(oneState(c)) - (freq(oneState(c)) >> 1));
			else
			{
				setSummFreq(c, summFreq(c) + 4);
				if ( summFreq(c) > 128 + 4 * numStats(c) )
					refresh(c, (numStats(c) + 2) >> 1, 1);
			}
		}

		if ( restoreMethod == RESTORE_RESTART || getUsedMemory() < (size >> 1) )
			restartModel();
		else
		{
			while ( suffix(maxContext) != 0 )
				maxContext = suffix(maxContext);
			do
			{
				cutOff(maxContext, 0);
				expandTextArea();
			}
			while ( getUsedMemory() > 3 * (size >> 2) );
			glueCount = 0;
			orderFall = maxOrder;
		}
	}

	int createSuccessors(boolean skip, int s1, int c)
	{
		int upBranch = successor(foundState);
		int[] ps = new int[MAX_ORDER + 1];
		int numPs = 0;
		if ( !skip )
			ps[numPs++] = foundState;

		while ( suffix(c) != 0 )
		{
			int s;
			c = suffix(c);
			if ( s1 != 0 )
			{
				s = s1;
				s1 = 0;
			}
			else if ( numStats(c) != 0 )
			{
				for (s = stats(c); symbol(s) != symbol(foundState); s += 6)
					;
				if ( freq(s) < MAX_FREQ - 9 )
				{
					setFreq(s, freq(s) + 1);
					setSummFreq(c, summFreq(c) + 1);
				}
			}
			else
			{
				s = oneState(c);
				if ( numStats(suffix(c)) == 0 && freq(s) < 24 )
					setFreq(s, freq(s) + 1);
			}
			int next = successor(s);
			if ( next != upBranch )
			{
				c = next;
				if ( numPs == 0 )
					return c;
				break;
			}
			ps[numPs++] = s;
		}

		int upSymbol = b(upBranch);
		int upSuccessor = upBranch + 1;
		int flags = (symbol(foundState) >= 0x40 ? 0x10 : 0) + (upSymbol >= 0x40 ? 0x08 : 0);
		int upFreq;
		if ( numStats(c) == 0 )
			upFreq = freq(oneState(c));
		else
		{
			int s;
			for (s = stats(c); symbol(s) != upSymbol; s += 6)
				;
			long cf = freq(s) - 1;
			long s0 = (summFreq(c) - numStats(c) - cf) & MASK;
			upFreq = (int) (1 + ((2 * cf <= s0) ? (5 * cf > s0 ? 1 : 0) : ((cf + 2 * s0 - 3) & MASK) / s0));
		}

		do
		{
			int c1;
			if ( hiUnit != loUnit )
				c1 = (hiUnit -= UNIT_SIZE);
			else if ( freeList[0] != 0 )
				c1 = removeNode(0);
			else
			{
				c1 = allocUnitsRare(0);
				if ( c1 == 0 )
					return 0;
			}
			setNumStats(c1, 0);
			setFlags(c1, flags);
			setB(oneState(c1), upSymbol);
			setFreq(oneState(c1), upFreq);
			setSuccessor(oneState(c1), upSuccessor);
			setSuffix(c1, c);
			setSuccessor(ps[--numPs], c1);
			c = c1;
		}
		while ( numPs != 0 );
		return c;
	}

	int reduceOrder(int s1, int c)
	{
		int s = 0;
		int c1 = c;
		int upBranch = text;
		setSuccessor(foundState, upBranch);
		orderFall++;

		for (;;)
		{
			if ( s1 != 0 )
			{
				c = suffix(c);
				s = s1;
				s1 = 0;
			}
			else
			{
				if ( suffix(c) == 0 )
					return c;
				c = suffix(c);
				if ( numStats(c) != 0 )
				{
					s = stats(c);
					while ( symbol(s) != symbol(foundState) )
						s += 6;
					if ( freq(s) < MAX_FREQ - 9 )
					{
						setFreq(s, freq(s) + 2);
						setSummFreq(c, summFreq(c) + 2);
					}
				}
				else
				{
					s = oneState(c);
					if ( freq(s) < 32 )
						setFreq(s, freq(s) + 1);
				}
			}
			if ( successor(s) != 0 )
				break;
			setSuccessor(s, upBranch);
			orderFall++;
		}

		if ( successor(s) <= upBranch )
		{
			int s2 = foundState;
			foundState = s;
			setSuccessor(s, createSuccessors(false, 0, c));
			foundState = s2;
		}

		if ( orderFall == 1 && c1 == maxContext )
		{
			setSuccessor(foundState, successor(s));
			text--;
		}
		return successor(s);
	}

	void updateModel()
	{
		int fSuccessor = successor(foundState);
		int fFreq = freq(foundState);
		int fSymbol = symbol(foundState);
		int s = 0;
		int c;

		if ( fFreq < MAX_FREQ / 4 && suffix(minContext) != 0 )
		{
			c = suffix(minContext);
			if ( numStats(c) == 0 )
			{
				s = oneState(c);
				if ( freq(s) < 32 )
					setFreq(s, freq(s) + 1);
			}
			else
			{
				s = stats(c);
				if ( symbol(s) != fSymbol )
				{
					do
						s += 6;
					while ( symbol(s) != fSymbol );
					if ( freq(s) >= freq(s - 6) )
					{
						swapStates(s, s - 6);
						s -= 6;
					}
				}
				if ( freq(s) < MAX_FREQ - 9 )
				{
					setFreq(s, freq(s) + 2);
					setSummFreq(c, summFreq(c) + 2);
				}
			}
		}

		c = maxContext;
		if ( orderFall == 0 && fSuccessor != 0 )
		{
			int cs = createSuccessors(true, s, minContext);
			if ( cs == 0 )
			{
				setSuccessor(foundState, 0);
				restoreModel(c);
			}
			else
			{
				setSuccessor(foundState, cs);
				maxContext = cs;
			}
			return;
		}

		setB(text++, symbol(foundState));
		int successor = text;
		if ( text >= unitsStart )
		{
			restoreModel(c);
			return;
		}

		if ( fSuccessor == 0 )
		{
			int cs = reduceOrder(s, minContext);
			if ( cs == 0 )
			{
				restoreModel(c);
				return;
			}
			fSuccessor = cs;
		}
		else if ( fSuccessor < unitsStart )
		{
			int cs = createSuccessors(false, s, minContext);
			if ( cs == 0 )
			{
				restoreModel(c);
				return;
			}
			fSuccessor = cs;
		}

		if ( --orderFall == 0 )
		{
			successor = fSuccessor;
			if ( maxContext != minContext )
				text--;
		}

		int ns = numStats(minContext);
		long s0 = (summFreq(minContext) - ns - fFreq) & MASK;
		int flag = fSymbol >= 0x40 ? 0x08 : 0;

		for (; c != minContext; c = suffix(c))
		{
			int ns1 = numStats(c);
			if ( ns1 != 0 )
			{
				if ( (ns1 & 1) != 0 )
				{
					int oldNU = (ns1 + 1) >> 1;
					int i = u2i(oldNU);
					if ( i != u2i(oldNU + 1) )
					{
						int ptr = allocUnits(i + 1);
						if ( ptr == 0 )
						{
							restoreModel(c);
							return;
						}
						int oldPtr = stats(c);
						copyUnits(ptr, oldPtr, oldNU);
						insertNode(oldPtr, i);
						setStats(c, ptr);
					}
				}
				setSummFreq(c, summFreq(c) + (3 * ns1 + 1 < ns ? 1 : 0));
			}
			else
			{
				int s2 = allocUnits(0);
				if ( s2 == 0 )
				{
					restoreModel(c);
					return;
				}
				copyState(s2, oneState(c));
				setStats(c, s2);
				if ( freq(s2) < MAX_FREQ / 4 - 1 )
					setFreq(s2, freq(s2) << 1);
				else
					setFreq(s2, MAX_FREQ - 4);
				setSummFreq(c, freq(s2) + initEsc + (ns > 2 ? 1 : 0));
			}
			long cf = 2L * fFreq * (summFreq(c) + 6);
			long sf = s0 + summFreq(c);
			if ( cf < 6 * sf )
			{
				cf = 1 + (cf > sf ? 1 : 0) + (cf >= 4 * sf ? 1 : 0);
				setSummFreq(c, summFreq(c) + 4);
			}
			else
			{
				cf = 4 + (cf > 9 * sf ? 1 : 0) + (cf > 12 * sf ? 1 : 0) + (cf > 15 * sf ? 1 : 0);
				setSummFreq(c, summFreq(c) + (int) cf);
			}
			int s2 = stats(c) + (ns1 + 1) * 6;
			setSuccessor(s2, successor);
			setB(s2, fSymbol);
			setFreq(s2, (int) cf);
			setFlags(c, flags(c) | flag);
			setNumStats(c, ns1 + 1);
		}
		maxContext = minContext = fSuccessor;
	}

	void rescale()
	{
		int stats = stats(minContext);
		int s = foundState;
		byte[] tmp = new byte[6];
		System.arraycopy(mem, s, tmp, 0, 6);
		for (; s != stats; s -= 6)
			copyState(s, s - 6);
		System.arraycopy(tmp, 0, mem, s, 6);

		int escFreq = summFreq(minContext) - freq(s);
		int adder = orderFall != 0 ? 1 : 0;
		setFreq(s, (freq(s) + 4 + adder) >> 1);
		int sumFreq = freq(s);

		int i = numStats(minContext);
		do
		{
			s += 6;
			escFreq -= freq(s);
			setFreq(s, (freq(s) + adder) >> 1);
			sumFreq += freq(s);
			if ( freq(s) > freq(s - 6) )
			{
				int s1 = s;
				System.arraycopy(mem, s1, tmp, 0, 6);
				do
				{
					copyState(s1, s1 - 6);
					s1 -= 6;
				}
				while ( s1 != stats && (tmp[1] & 0xff) > freq(s1 - 6) );
				System.arraycopy(tmp, 0, mem, s1, 6);
			}
		}
		while ( --i != 0 );

		if ( freq(s) == 0 )
		{
			int numStats = numStats(minContext);
			i = 0;
			do
			{
				i++;
				s -= 6;
			}
			while ( freq(s) == 0 );
			escFreq += i;
			setNumStats(minContext, numStats - i);
			if ( numStats(minContext) == 0 )
			{
				System.arraycopy(mem, stats, tmp, 0, 6);
				int f = (2 * (tmp[1] & 0xff) + escFreq - 1) / escFreq;
				tmp[1] = (byte) (f > MAX_FREQ / 3 ? MAX_FREQ / 3 : f);
				insertNode(stats, u2i((numStats + 2) >> 1));
				setFlags(minContext, (flags(minContext) & 0x10) + ((tmp[0] & 0xff) >= 0x40 ? 0x08 : 0));
				foundState = oneState(minContext);
				System.arraycopy(tmp, 0, mem, foundState, 6);
				return;
			}
			int n0 = (numStats + 2) >> 1;
			int n1 = (numStats(minContext) + 2) >> 1;
			if ( n0 != n1 )
				setStats(minContext, shrinkUnits(stats, n0, n1));
			int flags = flags(minContext) & ~0x08;
			s = stats(minContext);
			flags |= symbol(s) >= 0x40 ? 0x08 : 0;
			i = numStats(minContext);
			do
			{
				s += 6;
				flags |= symbol(s) >= 0x40 ? 0x08 : 0;
			}
			while ( --i != 0 );
			setFlags(minContext, flags);
		}
		setSummFreq(minContext, sumFreq + escFreq - (escFreq >> 1));
		setFlags(minContext, flags(minContext) | 0x04);
		foundState = stats(minContext);
	}

	// The SEE context for an escape from minContext; sets escFreq.
	int makeEscFreq(int numMasked)
	{
		int ns = numStats(minContext);
		if ( ns == 0xFF )
		{
			escFreq = 1;
			return DUMMY_SEE;
		}
		int see = (ns2Indx[ns + 2] - 3) * 32
			+ (summFreq(minContext) > 11 * (ns + 1) ? 1 : 0)
			+ 2 * (2 * ns < numStats(suffix(minContext)) + numMasked ? 1 : 0)
			+ flags(minContext);
		int r = seeSumm[see] >> seeShift[see];
		seeSumm[see] = (seeSumm[see] - r) & 0xFFFF;
		escFreq = r + (r == 0 ? 1 : 0);
		return see;
	}

	void updateSee(int see)
	{
		if ( seeShift[see] < PERIOD_BITS && --seeCount[see] == 0 )
		{
			seeSumm[see] = (seeSumm[see] << 1) & 0xFFFF;
			seeCount[see] = 3 << seeShift[see]++;
		}
	}

	void nextContext()
	{
		int c = successor(foundState);
		if ( orderFall == 0 && c >= unitsStart )
			minContext = maxContext = c;
		else
		{
			updateModel();
			minContext = maxContext;
		}
	}

	void update1()
	{
		int s = foundState;
		setFreq(s, freq(s) + 4);
		setSummFreq(minContext, summFreq(minContext) + 4);
		if ( freq(s) > freq(s - 6) )
		{
			swapStates(s, s - 6);
			foundState = s -= 6;
			if ( freq(s) > MAX_FREQ )
				rescale();
		}
		nextContext();
	}

	void update1First()
	{
		prevSuccess = 2 * freq(foundState) >= summFreq(minContext) ? 1 : 0;
		runLength += prevSuccess;
		setSummFreq(minContext, summFreq(minContext) + 4);
		setFreq(foundState, freq(foundState) + 4);
		if ( freq(foundState) > MAX_FREQ )
			rescale();
		nextContext();
	}

	void updateBin()
	{
		setFreq(foundState, freq(foundState) + (freq(foundState) < 196 ? 1 : 0));
		prevSuccess = 1;
		runLength++;
		nextContext();
	}

	void update2()
	{
		setSummFreq(minContext, summFreq(minContext) + 4);
		setFreq(foundState, freq(foundState) + 4);
		if ( freq(foundState) > MAX_FREQ )
			rescale();
		runLength = initRL;
		updateModel();
		minContext = maxContext;
	}

	//---- range decoder -------------------------------------------------------------------------------------------

	long threshold(long total)
	{
		range = range / total;
		return code / range;
	}

	void decodeRange(BitBuffer in, long start, long size)
	{
		start = (start * range) & MASK;
		low = (low + start) & MASK;
		code = (code - start) & MASK;
		range = (range * size) & MASK;
		for (;;)
		{
			if ( (low ^ ((low + range) & MASK)) >= (1 << 24) )
			{
				if ( range >= (1 << 15) )
					break;
				range = (-low) & ((1 << 15) - 1);
			}
			code = ((code << 8) | in.readBits(8)) & MASK;
			range = (range << 8) & MASK;
			low = (low << 8) & MASK;
		}
	}

	// The next symbol; -1 for the end marker, -2 for bad data.
	int decodeSymbol(BitBuffer in)
	{
		byte[] charMask = new byte[256];
		if ( numStats(minContext) != 0 )
		{
			int s = stats(minContext);
			long count = threshold(summFreq(minContext));
			long hiCnt = freq(s);
			if ( count < hiCnt )
			{
				decodeRange(in, 0, freq(s));
				foundState = s;
				int symbol = symbol(s);
				update1First();
				return symbol;
			}
			prevSuccess = 0;
			int i = numStats(minContext);
			do
			{
				s += 6;
				if ( (hiCnt += freq(s)) > count )
				{
					decodeRange(in, hiCnt - freq(s), freq(s));
					foundState = s;
					int symbol = symbol(s);
					update1();
					return symbol;
				}
			}
			while ( --i != 0 );
			if ( count >= summFreq(minContext) )
				return -2;
			decodeRange(in, hiCnt, summFreq(minContext) - hiCnt);
			java.util.Arrays.fill(charMask, (byte) -1);
			charMask[symbol(s)] = 0;
			i = numStats(minContext);
			do
			{
				s -= 6;
				charMask[symbol(s)] = 0;
			}
			while ( --i != 0 );
		}
		else
		{
			int[] probs = binSumm[ns2Indx[freq(oneState(minContext)) - 1]];
			int index = ns2BSIndx[numStats(suffix(minContext))] + prevSuccess + flags(minContext) + ((runLength >> 26) & 0x20);
			int prob = probs[index];
			range = range >>> 14;
			if ( code / range < prob )
			{
				decodeRange(in, 0, prob);
				probs[index] = prob + (1 << 7) - ((prob + (1 << 5)) >> 7);
				foundState = oneState(minContext);
				int symbol = symbol(foundState);
				updateBin();
				return symbol;
			}
			decodeRange(in, prob, BIN_SCALE - prob);
			probs[index] = prob - ((prob + (1 << 5)) >> 7);
			initEsc = EXP_ESCAPE[probs[index] >> 10];
			java.util.Arrays.fill(charMask, (byte) -1);
			charMask[symbol(oneState(minContext))] = 0;
			prevSuccess = 0;
		}

		int[] ps = new int[256];
		for (;;)
		{
			int numMasked = numStats(minContext);
			do
			{
				orderFall++;
				if ( suffix(minContext) == 0 )
					return -1;
				minContext = suffix(minContext);
			}
			while ( numStats(minContext) == numMasked );

			long hiCnt = 0;
			int s = stats(minContext);
			int i = 0;
			int num = numStats(minContext) - numMasked;
			do
			{
				int k = charMask[symbol(s)];
				hiCnt += freq(s) & k;
				ps[i] = s;
				s += 6;
				i -= k;
			}
			while ( i != num );

			int see = makeEscFreq(numMasked);
			long freqSum = escFreq + hiCnt;
			long count = threshold(freqSum);

			if ( count < hiCnt )
			{
				int k = 0;
				hiCnt = 0;
				while ( (hiCnt += freq(ps[k])) <= count )
					k++;
				s = ps[k];
				decodeRange(in, hiCnt - freq(s), freq(s));
				updateSee(see);
				foundState = s;
				int symbol = symbol(s);
				update2();
				return symbol;
			}
			if ( count >= freqSum )
				return -2;
			decodeRange(in, hiCnt, freqSum - hiCnt);
			seeSumm[see] = (seeSumm[see] + (int) freqSum) & 0xFFFF;
			do
				charMask[symbol(ps[--i])] = 0;
			while ( i != 0 );
		}
	}
}
