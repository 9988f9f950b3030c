// MRAID 2.0 for the Cyleren SDK: the ad calls window.mraid; the SDK
// (MraidAdController) answers through window.mraidbridge.
// A command reaches the SDK as a navigation to "mraid://" followed by the raw
// JSON {"functionName": name, "args": {...}}; one at a time, the next after
// the SDK reports the last one done (nativeCallComplete).
(function() {
	var mraid = window.mraid = {};
	var bridge = window.mraidbridge = {};

	var state = 'loading';
	var viewable = false;
	var placementType = 'inline';
	var screenSize = { width: 0, height: 0 };
	var size = { width: 0, height: 0 };
	var defaultSize = { width: 0, height: 0 };
	var supportProperties = { sms: false, tel: false, calendar: false, storePicture: false, inlineVideo: false };
	var expandProperties = { width: -1, height: -1, useCustomClose: false, isModal: true };
	var orientationProperties = { allowOrientationChange: true, forceOrientation: 'none' };
	var resizeProperties = null;
	var listeners = {};
	var commands = [];
	var waiting = false;

	function copy(obj) {
		var result = {};
		for (var key in obj) {
			if (obj.hasOwnProperty(key)) {
				result[key] = obj[key];
			}
		}
		return result;
	}

	function merge(target, values) {
		for (var key in values) {
			if (values.hasOwnProperty(key)) {
				target[key] = values[key];
			}
		}
	}

	function fire(event) {
		var args = Array.prototype.slice.call(arguments, 1);
		var handlers = (listeners[event] || []).slice();
		for (var i = 0; i < handlers.length; i++) {
			try {
				handlers[i].apply(window, args);
			} catch (e) {
			}
		}
	}

	function sendNext() {
		if (!waiting && commands.length > 0) {
			waiting = true;
			window.location.href = 'mraid://' + commands.shift();
		}
	}

	function call(name, args) {
		commands.push(JSON.stringify({ functionName: name, args: args || {} }));
		sendNext();
	}

	function setViewable(value) {
		if (viewable !== value) {
			viewable = value;
			fire('viewableChange', viewable);
		}
	}

	var changeHandlers = {
		screenSize: function(value) {
			screenSize = value;
		},
		supports: function(value) {
			merge(supportProperties, value);
		},
		placementType: function(value) {
			placementType = value;
		},
		orientationProperties: function(value) {
			merge(orientationProperties, value);
		},
		state: function(value) {
			if (state !== value) {
				state = value;
				fire('stateChange', state);
			}
			setViewable(state !== 'loading' && state !== 'hidden');
		},
		size: function(value) {
			size = value;
			if (state === 'default') {
				defaultSize = value;
			}
			fire('sizeChange', size.width, size.height);
		}
	};

	// ---- called by the SDK ----

	bridge.fireChangeEvent = function(properties) {
		for (var key in properties) {
			if (properties.hasOwnProperty(key) && changeHandlers[key]) {
				changeHandlers[key](properties[key]);
			}
		}
	};

	bridge.fireReadyEvent = function() {
		fire('ready');
	};

	bridge.fireErrorEvent = function(message, action) {
		fire('error', message, action);
	};

	bridge.nativeCallComplete = function(command) {
		waiting = false;
		sendNext();
	};

	// ---- called by the ad ----

	mraid.getVersion = function() {
		return '2.0';
	};

	mraid.getState = function() {
		return state;
	};

	mraid.getPlacementType = function() {
		return placementType;
	};

	mraid.isViewable = function() {
		return viewable;
	};

	mraid.addEventListener = function(event, listener) {
		if (!event || typeof listener !== 'function') {
			bridge.fireErrorEvent('addEventListener needs an event and a function', 'addEventListener');
			return;
		}
		(listeners[event] = listeners[event] || []).push(listener);
	};

	mraid.removeEventListener = function(event, listener) {
		var handlers = listeners[event];
		if (!handlers) {
			return;
		}
		if (!listener) {
			delete listeners[event];
			return;
		}
		for (var i = handlers.length - 1; i >= 0; i--) {
			if (handlers[i] === listener) {
				handlers.splice(i, 1);
			}
		}
	};

	mraid.open = function(url) {
		call('open', { url: url });
	};

	mraid.close = function() {
		call('close');
	};

	mraid.expand = function(url) {
		call('expand', {
			shouldUseCustomClose: String(expandProperties.useCustomClose),
			lockOrientation: String(!orientationProperties.allowOrientationChange)
		});
	};

	mraid.useCustomClose = function(useCustomClose) {
		expandProperties.useCustomClose = !!useCustomClose;
		call('usecustomclose', { shouldUseCustomClose: String(!!useCustomClose) });
	};

	mraid.getExpandProperties = function() {
		return copy(expandProperties);
	};

	mraid.setExpandProperties = function(properties) {
		merge(expandProperties, properties);
		call('setExpandProperties', { expandProperties: expandProperties });
	};

	mraid.resize = function() {
		if (!resizeProperties) {
			bridge.fireErrorEvent('setResizeProperties must come before resize', 'resize');
			return;
		}
		call('resize');
	};

	mraid.getResizeProperties = function() {
		return resizeProperties ? copy(resizeProperties) : null;
	};

	mraid.setResizeProperties = function(properties) {
		resizeProperties = copy(properties);
		call('setResizeProperties', { resizeProperties: resizeProperties });
	};

	mraid.getOrientationProperties = function() {
		return copy(orientationProperties);
	};

	mraid.setOrientationProperties = function(properties) {
		merge(orientationProperties, properties);
		call('setOrientationProperties', { orientationProperties: orientationProperties });
	};

	mraid.createCalendarEvent = function(event) {
		var args = {};
		var keys = ['description', 'location', 'summary', 'start', 'end'];
		for (var i = 0; i < keys.length; i++) {
			if (event && event[keys[i]] != null) {
				args[keys[i]] = String(event[keys[i]]);
			}
		}
		call('createCalendarEvent', args);
	};

	mraid.playVideo = function(uri) {
		call('playVideo', { uri: uri });
	};

	mraid.storePicture = function(uri) {
		call('storePicture', { uri: uri });
	};

	mraid.supports = function(feature) {
		return supportProperties[feature] === true;
	};

	mraid.getCurrentPosition = function() {
		return { x: 0, y: 0, width: size.width, height: size.height };
	};

	mraid.getDefaultPosition = function() {
		return { x: 0, y: 0, width: defaultSize.width, height: defaultSize.height };
	};

	mraid.getMaxSize = function() {
		return copy(screenSize);
	};

	mraid.getScreenSize = function() {
		return copy(screenSize);
	};
}());
