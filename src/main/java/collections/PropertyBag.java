/*
 * Stores int-keyed properties in an IntObjectMap and reads through a chain of parent bags when a
 * key has no value here. Writes go through putValue, which skips values equal to the stored or
 * inherited one; on a bag marked shared it leaves the bag unchanged and stores the value in a new
 * child bag whose parent is that bag, so callers must keep the bag each setter returns. Ids come
 * from ThreadContext.current().level unless given, and getOrCreate can return bags cached in that
 * context's weakCache.
 */
package collections;

import app.error.AppError;

/**
 * Property set that falls back to a parent bag for missing keys.
 */
public final class PropertyBag {
	/**
	 * Set from the constructor argument, or from the thread's level counter when no id is given.
	 */
	public int id;
	/**
	 * Null until the first local write; until then every read goes to the parent.
	 */
	public IntObjectMap table;
	/**
	 * Set by orNew; once true, putValue never modifies this bag and writes into a new child
	 * instead.
	 */
	private boolean shared;
	public final static Object MISSING = OZ.MISSING;
	private PropertyBag parent;

	public PropertyBag(int _id) {
		this.table = null;
		if (_id >= 0) {
			this.id = _id;
		} else {
			// The counter is read and then incremented; a result of -1 is skipped by taking the
			// next value, so ids made here are never -1.
			this.id = ThreadContext.current().level++;
			if (this.id == -1) {
				this.id = ThreadContext.current().level++;
			}
		}
		this.parent = null;
		this.shared = false;
	}

	public PropertyBag() {
		this.id = ThreadContext.current().level++;
		this.shared = false;
		this.parent = null;
		this.table = null;
	}

	/**
	 * With shared false and an id of at least 0, a cached bag is reused and existing is set;
	 * otherwise a new bag is made and only auto-id bags are cached.
	 */
	public static PropertyBag getOrCreate(int _id, boolean shared,
                                             BooleanHolder existing) {
		// Every lookup and insert holds the cache's lock; existing must be non-null because each
		// path writes to it.
		synchronized (ThreadContext.current().weakCache) {
			if (!shared && _id >= 0) {
				if (ThreadContext.current().weakCache.containsKey(_id)) {
					PropertyBag _t = (PropertyBag) ThreadContext.current().weakCache
							.get(_id);
					// A key cached with a null bag counts as absent, and a new bag is made.
					if (_t != null) {
						existing.value = true;
						return _t;
					}
				}
			}
			existing.value = false;
			PropertyBag _n = new PropertyBag(_id);
			if (_id < 0) {
				// The new bag is cached under its generated id.
				ThreadContext.current().weakCache.put(_n.id, _n);
			}
			return _n;
		}
	}

	public static PropertyBag create() {
		return orNew(null);
	}

    public static PropertyBag orNew(PropertyBag _grand) {
		if (_grand == null) {
			return new PropertyBag();
		}
		// The given bag is marked shared rather than copied, so its later writes land in child
		// bags.
		_grand.shared = true;
		return _grand;
	}

	public final int getId() {
		return id;
	}


	public final void setParent(PropertyBag parent) {
		this.parent = parent;
	}

	public final PropertyBag getParent() {
		return this.parent;
	}

	public final boolean hasKey(int key) {
		// Presence here uses the table's contains, while hasProperty treats a null lookup as
		// absent.
		if (this.table != null && this.table.contains(key)) {
			return true;
		}
		if (this.parent != null) {
			return this.parent.hasKey(key);
		}
		return false;
	}

	private final Object getValue(int key) {
		if (this.table != null) {
			Object _x = this.table.lookup(key);
			// A null from lookup counts as absent and the search moves to the parent.
			if (_x != null) {
				return _x;
			}
		}
		if (this.parent != null) {
			return this.parent.getValue(key);
		}
		// Reached only when no bag in the chain has a non-null value for the key.
		throw new AppError("property not found : "
				+ OZ.keyName(Integer.valueOf(key)));
	}

	private final Object getRaw(int key) {
		if (this.table != null) {
			Object _x = this.table.lookup(key);
			if (_x != null) {
				return _x;
			}
		}
		if (this.parent != null) {
			return this.parent.getRaw(key);
		}
		// Returning MISSING lets hasProperty test for a key without catching an exception.
		return MISSING;
	}

	public final boolean hasProperty(int key) {
		return (this.getRaw(key) != MISSING);
	}

	public final int getInt(int key) {
		return ((Integer) this.getValue(key)).intValue();
	}

	public final PropertyBag setInt(int key, int value) {
		return this.putValue(key, Integer.valueOf(value));
	}

	public final PropertyBag setString(int key, String value) {
		return this.putValue(key, value);
	}

	public final String getString(int key) {
		return this.getValue(key).toString();
	}

    public final PropertyBag setFloat(int key, double value) {
		// The value is narrowed to float before boxing, so precision beyond float is lost.
		return this.putValue(key, Float.valueOf((float) value));
	}


    public final PropertyBag setFloatValue(int key, float value) {
		return this.putValue(key, value);
	}

	public final double getFloat(int key) {
		// The value is narrowed to float first; e.g. a stored Double 0.1 comes back as
		// 0.10000000149011612.
		return ((Number)this.getValue(key)).floatValue();
	}

	public final double getDouble(int key) {
		return ((Number) this.getValue(key)).doubleValue();
	}

    public final PropertyBag setDouble(int key, double value) {
		return this.putValue(key, Double.valueOf(value));
	}

	public final int readInt(int key) {
		return ((Integer) this.getValue(key)).intValue();
	}

	public final PropertyBag putInt(int key, int value) {
		return this.putValue(key, Integer.valueOf(value));
	}

	public final boolean getBool(int key) {
		return ((Boolean) this.getValue(key)).booleanValue();
	}

	public final PropertyBag setBool(int key, boolean value) {
		return this.putValue(key, Boolean.valueOf(value));
	}

	public final Object getObject(int key) {
		return this.getValue(key);
	}

	public final PropertyBag setObject(int key, Object value) {
		return this.putValue(key, value);
	}

	// The shape and page files reach the accessors above under these names as well. Each
	// writer returns the bag that now holds the value, as putValue does.

	public final void setReference(PropertyBag parent) { setParent(parent); }
	public final boolean has(int key) { return hasKey(key); }
	public final boolean contains(int key) { return hasKey(key); }
	public final Object get(int key) { return getValue(key); }
	public final int getStyleValue(int key) { return getInt(key); }
	public final boolean getBoolean(int key) { return getBool(key); }
	public final int getColor(int key) { return getInt(key); }
	public final int getIntValue(int key) { return getInt(key); }
	public final int getIntAttribute(int key) { return getInt(key); }
	public final int getStyleInt(int key) { return getInt(key); }
	/**
	 * Overloads are chosen at compile time: a long or float argument widens to the double version
	 * and is stored as a Double, while a char widens to int and is stored as an Integer.
	 */
	public final PropertyBag with(int key, int value) { return setInt(key, value); }
	public final PropertyBag with(int key, double value) { return setDouble(key, value); }
	public final PropertyBag with(int key, boolean value) { return setBool(key, value); }
	public final PropertyBag with(int key, String value) { return setString(key, value); }
	public final PropertyBag with(int key, Object value) { return setObject(key, value); }
	public final PropertyBag withInt(int key, int value) { return setInt(key, value); }
	public final PropertyBag withIntValue(int key, int value) { return setInt(key, value); }
	public final PropertyBag withColor(int key, int value) { return setInt(key, value); }
	public final PropertyBag withDouble(int key, double value) { return setDouble(key, value); }
	public final PropertyBag withBoolean(int key, boolean value) { return setBool(key, value); }
	public final PropertyBag withString(int key, String value) { return setString(key, value); }
	public final PropertyBag withObject(int key, Object value) { return setObject(key, value); }
	public final PropertyBag put(int key, int value) { return setInt(key, value); }
	public final PropertyBag put(int key, double value) { return setDouble(key, value); }
	public final PropertyBag put(int key, boolean value) { return setBool(key, value); }
	public final PropertyBag put(int key, String value) { return setString(key, value); }
	public final PropertyBag putColor(int key, int value) { return setInt(key, value); }
	public final PropertyBag setIntValue(int key, int value) { return setInt(key, value); }
	public final PropertyBag putDouble(int key, double value) { return setDouble(key, value); }
	public final PropertyBag putFloat(int key, double value) { return setFloat(key, value); }
	public final PropertyBag putBoolean(int key, boolean value) { return setBool(key, value); }
	public final PropertyBag putString(int key, String value) { return setString(key, value); }

	private final PropertyBag putValue(int key, Object value) {
		PropertyBag grand = this;

		// With no table the old value is taken as MISSING, which routes the write to the
		// inherited-value check below.
		Object oldValue = (this.table != null) ? this.table.lookup(key)
				: MISSING;

		if (oldValue != MISSING) {
			// value must be non-null because equals is called on it; writing an equal value
			// returns this bag untouched.
			if (value.equals(oldValue)) {
				return grand;
			}

			if (this.parent != null) {
				Object eventValue = this.parent.getRaw(key);
				// An override equal to the inherited value is dropped on a non-shared bag so the
				// parent's value shows through; e.g. with parent 5→10 and this 5→7, setInt(5, 10)
				// deletes key 5 here, and getInt(5) then returns 10.
				if (eventValue != MISSING && value.equals(eventValue)) {
					if (this.shared) {
                        grand = create();
						grand.setParent(this);
						grand.table = new IntObjectMap();
						grand.table.store(key, value);
					} else {
						this.table.delete(key);
					}
					return grand;
				}
			}

		} else if (this.parent != null) {
			Object eventValue = this.parent.getRaw(key);
			// A value equal to what the parent chain already gives is not stored.
			if (eventValue != MISSING && value.equals(eventValue))
				return grand;
		}

		// A shared bag stays unchanged: the value goes into a new child with an auto id that reads
		// everything else through this bag, and that child is returned.
		if (this.shared) {
            grand = create();
			grand.setParent(this);
			grand.table = new IntObjectMap();
			grand.table.store(key, value);
		} else {
			// The table is made on the first local write.
			if (this.table == null) {
				this.table = new IntObjectMap();
			}
			this.table.store(key, value);
		}
		return grand;
	}
}
