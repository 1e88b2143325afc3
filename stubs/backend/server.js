// Stand-in for the driver backend used by tests and the start command; not the real server.
// Usage: node stubs/backend/server.js [port]   (or PORT env; default 8090; 0 = any free port)
'use strict';
const http = require('http');
const fs = require('fs');
const path = require('path');
const crypto = require('crypto');
const { Server } = require('socket.io');

const routesDir = path.join(__dirname, 'routes');
const modules = fs.existsSync(routesDir)
  ? fs.readdirSync(routesDir).filter((f) => f.endsWith('.js')).sort().map((f) => require(path.join(routesDir, f)))
  : [];

class HttpError extends Error {
  constructor(status, name, message) { super(message); this.status = status; this.name = name; }
}
const fail = (status, name, message) => new HttpError(status, name, message);

function freshState() {
  const s = {
    drivers: {
      driver1: { id: 101, username: 'driver1', password: 'secret1', name: 'Test Driver One', radius: true, radius_val: 5,
        car: { id: 501, number: '123ABC', mark: 'Toyota Prius', taxi_company_id: 7 } },
      driver2: { id: 102, username: 'driver2', password: 'secret2', name: 'Test Driver Two', radius: false, radius_val: 0,
        car: { id: 502, number: '456DEF', mark: 'Skoda Octavia', taxi_company_id: 7 } },
    },
    sessions: {}, // session token -> driver id
    orders: {}, // order id -> order
    nextOrderId: 1001,
    statuses: {}, // driver id -> status (filled by route modules)
    socketLog: [], // {event, data, driverId, at}
    connections: [], // {type: connect|disconnect, driverId, apiVersion, at}
    acks: [], // {event, driverId, reply, at}
    requestLog: [], // {method, path, query, body, at}
    failures: [], // {method, path, status, count, body}
  };
  for (const m of modules) if (m.initialState) m.initialState(s);
  return s;
}
const state = freshState();
function resetState() {
  for (const k of Object.keys(state)) delete state[k];
  Object.assign(state, freshState());
}

// Lenient session extraction: "session=abc; Path=/; HttpOnly", "a=b; session=abc" or just "abc".
function sessionToken(str) {
  if (!str || typeof str !== 'string') return null;
  const parts = str.split(';').map((p) => p.trim()).filter(Boolean);
  const hit = parts.find((p) => p.startsWith('session='));
  if (hit) return hit.slice(8) || null;
  return parts.length && !parts[0].includes('=') ? parts[0] : null;
}
const driverById = (id) => Object.values(state.drivers).find((d) => d.id === Number(id)) || null;
function driverForToken(str) {
  const t = sessionToken(str);
  return t && state.sessions[t] != null ? driverById(state.sessions[t]) : null;
}

// --- HTTP routing ---
const routes = [];
function route(method, pattern, handler) {
  const keys = [];
  const re = new RegExp('^' + pattern.replace(/:(\w+)/g, (_, k) => { keys.push(k); return '([^/]+)'; }) + '/?$');
  routes.push({ method: method.toUpperCase(), re, keys, handler });
}
const send = (res, status, obj, headers = {}) => {
  if (res.headersSent) return;
  res.writeHead(status, { 'Content-Type': 'application/json; charset=utf-8', ...headers });
  res.end(JSON.stringify(obj === undefined ? {} : obj));
};
const requireSession = (ctx) => {
  if (!ctx.driver) throw fail(401, 'Unauthorized', 'Missing or invalid session');
  return ctx.driver;
};

async function handle(req, res) {
  const url = new URL(req.url, 'http://localhost');
  const chunks = [];
  for await (const c of req) chunks.push(c);
  const raw = Buffer.concat(chunks).toString('utf8');
  let body = null;
  if (raw) { try { body = JSON.parse(raw); } catch { body = raw; } }
  const p = url.pathname;
  state.requestLog.push({ method: req.method, path: p, query: url.search.slice(1), body, at: new Date().toISOString() });
  if (state.requestLog.length > 500) state.requestLog.splice(0, state.requestLog.length - 500);

  if (!p.startsWith('/_control/')) {
    const f = state.failures.find((x) => x.count > 0 && x.method === req.method && x.path === p);
    if (f) {
      f.count--;
      state.failures = state.failures.filter((x) => x.count > 0);
      return send(res, f.status, f.body || { name: (http.STATUS_CODES[f.status] || 'Error').replace(/\W/g, ''), message: `Injected failure ${f.status}` });
    }
  }
  let match = null;
  const r = routes.find((x) => x.method === req.method && (match = x.re.exec(p)));
  if (!r) return send(res, 404, { name: 'NotFound', message: `No route for ${req.method} ${p}` });
  const params = {};
  r.keys.forEach((k, i) => { params[k] = decodeURIComponent(match[i + 1]); });
  const ctx = { req, res, method: req.method, path: p, params, query: url.searchParams, body, raw,
    driver: driverForToken(req.headers.cookie), json: (status, obj, headers) => send(res, status, obj, headers) };
  try {
    if (p.startsWith('/api/') && p !== '/api/login') requireSession(ctx);
    const out = await r.handler(req, res, ctx);
    if (!res.headersSent) send(res, 200, out);
  } catch (e) {
    if (e instanceof HttpError) send(res, e.status, { name: e.name, message: e.message });
    else { console.error(e); send(res, 500, { name: 'InternalServerError', message: String(e && e.message) }); }
  }
}

const server = http.createServer((req, res) => { handle(req, res).catch((e) => { console.error(e); send(res, 500, { name: 'InternalServerError', message: 'x' }); }); });

// --- socket.io (/driver namespace) ---
const io = new Server(server);
const nsp = io.of('/driver');
const sockets = new Map(); // driver id -> Set<socket>
const socketHandlers = {};
const onSocket = (event, handler) => { socketHandlers[event] = handler; };
const targets = (driverId) => (driverId == null
  ? [...sockets.values()].flatMap((s) => [...s])
  : [...(sockets.get(Number(driverId)) || [])]);

nsp.use((socket, next) => {
  const driver = driverForToken(socket.handshake.auth && socket.handshake.auth.token);
  if (!driver) {
    const err = new Error('Unauthorized');
    err.data = { name: 'Unauthorized', message: 'Missing or invalid session token' };
    return next(err);
  }
  socket.data.driverId = driver.id;
  next();
});
nsp.on('connection', (socket) => {
  const id = socket.data.driverId;
  const log = (type) => state.connections.push({ type, driverId: id, apiVersion: socket.handshake.query.apiVersion || null, at: new Date().toISOString() });
  if (!sockets.has(id)) sockets.set(id, new Set());
  sockets.get(id).add(socket);
  log('connect');
  socket.on('disconnect', () => { sockets.get(id) && sockets.get(id).delete(socket); log('disconnect'); });
  socket.onAny(async (event, ...args) => {
    const ack = typeof args[args.length - 1] === 'function' ? args.pop() : null;
    let data = args.length > 1 ? args : args[0];
    if (typeof data === 'string') { try { data = JSON.parse(data); } catch { /* keep the string */ } }
    state.socketLog.push({ event, data, driverId: id, at: new Date().toISOString() });
    let reply = { success: true, message: null }; // the app's SocketResponse
    try {
      if (socketHandlers[event]) reply = await socketHandlers[event](data, driverById(id), socket);
    } catch (e) { reply = { name: e.name || 'Error', message: e.message }; }
    if (ack) ack(reply);
  });
});

function emit(event, data, driverId, withAck) {
  const list = targets(driverId);
  for (const s of list) {
    if (!withAck) { s.emit(event, data); continue; }
    s.emit(event, data, (...reply) => state.acks.push({ event, driverId: s.data.driverId,
      reply: reply.length > 1 ? reply : reply[0] === undefined ? null : reply[0], at: new Date().toISOString() }));
  }
  return list.length;
}

// --- built-in routes: login and dispatcher control ---
route('POST', '/api/login', (req, res, ctx) => {
  const b = ctx.body || {};
  if (['username', 'password', 'namespace', 'app_id'].some((k) => typeof b[k] !== 'string')) {
    throw fail(400, 'BadRequest', 'username, password, namespace and app_id are required');
  }
  const d = state.drivers[b.username];
  if (!d || d.password !== b.password) throw fail(401, 'Unauthorized', 'Invalid username or password');
  const token = crypto.randomBytes(16).toString('hex');
  state.sessions[token] = d.id;
  ctx.json(200, { id: d.id, name: d.name, radius: d.radius, radius_val: d.radius_val },
    { 'Set-Cookie': `session=${token}; Path=/; HttpOnly` });
});
route('POST', '/_control/emit', (req, res, ctx) => {
  const b = ctx.body || {};
  if (!b.event) throw fail(400, 'BadRequest', 'event is required');
  return { delivered: emit(b.event, b.data, b.driverId, !!b.ack) };
});
route('POST', '/_control/disconnect', (req, res, ctx) => {
  const list = targets((ctx.body || {}).driverId);
  list.forEach((s) => s.disconnect(true));
  return { disconnected: list.length };
});
route('POST', '/_control/fail', (req, res, ctx) => {
  const b = ctx.body || {};
  if (!b.method || !b.path || !b.status) throw fail(400, 'BadRequest', 'method, path and status are required');
  const f = { method: b.method.toUpperCase(), path: b.path, status: Number(b.status), count: Number(b.count || 1), body: b.body || null };
  state.failures.push(f);
  return f;
});
route('GET', '/_control/state', () => ({ ...state,
  connected: Object.fromEntries([...sockets].map(([k, v]) => [k, v.size])) }));
// The sessions go, so their sockets are dropped too.
route('POST', '/_control/reset', () => { targets().forEach((s) => s.disconnect(true)); resetState(); return { ok: true }; });

const api = { route, onSocket, state, emit, fail, HttpError, requireSession, send, sessionToken, driverById,
  sockets: targets, resetState };
for (const m of modules) (typeof m === 'function' ? m : m.register)(api);

const port = Number(process.argv[2] || process.env.PORT || 8090);
server.listen(port, '127.0.0.1', () => console.log(`LISTENING ${server.address().port}`));
// State is in memory only, so a signal simply ends the process at once.
process.on('SIGINT', () => process.exit(0));
process.on('SIGTERM', () => process.exit(0));
module.exports = api;
