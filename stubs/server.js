// Stand-in for the roster web API that the app calls (WS.SuperWS: the API address and the
// notification address). It is not the real service: a small working replacement that keeps its
// state in memory, seeded from a data file, and answers from what the app sends.
//
//   node stubs/server.js --port 8080 [--data stubs/data.json] [--uploads DIR]
//
// It listens on 127.0.0.1 only, serves the API under /api/ and the notification API under
// /NotifAPI/api/, prints "listening on <address>" once ready and then one line per request.
'use strict';
const http = require('http');
const crypto = require('crypto');
const fs = require('fs');
const os = require('os');
const path = require('path');

const args = {};
for (let i = 2; i < process.argv.length; i += 2) args[process.argv[i].replace(/^--/, '')] = process.argv[i + 1];
const data = JSON.parse(fs.readFileSync(args.data || path.join(__dirname, 'data.json'), 'utf8'));
const uploads = args.uploads || fs.mkdtempSync(path.join(os.tmpdir(), 'roster-uploads-'));
fs.mkdirSync(uploads, { recursive: true });

// ---- dates: the app reads "yyyy-MM-dd'T'H:mm:ss"; the seed may say "+2d 08:00" (today + 2 days)
function when(text) {
  if (text == null) return null;
  const rel = /^([+-]\d+)d (\d+):(\d+)$/.exec(text);
  if (!rel) return new Date(text);
  const d = new Date();
  d.setHours(Number(rel[2]), Number(rel[3]), 0, 0);
  d.setDate(d.getDate() + Number(rel[1]));
  return d;
}
const pad = (n) => String(n).padStart(2, '0');
function format(d) {
  if (!d) return null;
  return `${d.getFullYear()}-${pad(d.getMonth() + 1)}-${pad(d.getDate())}T${d.getHours()}:${pad(d.getMinutes())}:${pad(d.getSeconds())}`;
}
const startOfToday = () => { const d = new Date(); d.setHours(0, 0, 0, 0); return d; };

// ---- state
const sites = new Map(data.sites.map((s) => [s.SiteID, s]));
const shifts = data.shifts.map((s) => ({ ...s, StartDateTime: when(s.StartDateTime), FinishDateTime: when(s.FinishDateTime) }));
const slots = data.slots.map((s) => ({ ...s, SchedCallTime: when(s.SchedCallTime) }));
const duties = data.duties.map((d) => ({ ...d, StartTime: when(d.StartTime), EndTime: when(d.EndTime) }));
let absenceID = 0;
const absences = data.absences.map((a) => ({ ...a, AbsenceID: ++absenceID, AbsenceDate: when(a.AbsenceDate) }));
const tokens = new Map();
const positions = [];
const incidents = [];
const alerts = [];

const owns = (user, record) => record && record.CompanyCode === user.CompanyCode && record.PayrollNo === user.payrollNo;
const shiftOf = (id) => shifts.find((s) => s.ShiftID === Number(id));

function distance(lat1, lng1, lat2, lng2) { // metres, haversine
  const r = (x) => (x * Math.PI) / 180;
  const a = Math.sin(r(lat2 - lat1) / 2) ** 2 + Math.cos(r(lat1)) * Math.cos(r(lat2)) * Math.sin(r(lng2 - lng1) / 2) ** 2;
  return 2 * 6371000 * Math.asin(Math.sqrt(a));
}
function position(query) {
  const lat = parseFloat(query.get('Lat'));
  const lng = parseFloat(query.get('Lgn'));
  return Number.isFinite(lat) && Number.isFinite(lng) ? { lat, lng } : null;
}
const onSite = (site, pos) => !!(site && pos && distance(site.Lat, site.Lgn, pos.lat, pos.lng) <= site.Radius);

// ---- Authorization: "Basic " + Base64(IV + AES-128-CBC("user:password:company:version"))
function credentials(req) {
  const m = /^Basic (.+)$/.exec(req.headers.authorization || '');
  if (!m) return null;
  try {
    const raw = Buffer.from(m[1], 'base64');
    const decipher = crypto.createDecipheriv('aes-128-cbc', Buffer.from(data.aesKey, 'utf8'), raw.subarray(0, 16));
    const plain = Buffer.concat([decipher.update(raw.subarray(16)), decipher.final()]).toString('utf8');
    const parts = plain.split(':').map((p) => p.split('#*#*').join(':'));
    return parts.length === 4 ? { userName: parts[0], password: parts[1], company: Number(parts[2]), version: Number(parts[3]) } : null;
  } catch (e) {
    return null;
  }
}
function findUser(c) {
  return data.users.find((u) => u.UserName === c.userName && u.CompanyCode === c.company && u.Password === c.password);
}

// ---- routes: [method, pattern, handler(ctx) -> [status, body]]
const api = [
  ['GET', /^Authentification$/, ({ user }) => [200, {
    isActiveCompany: true, isAuthenticated: true,
    user: { UserID: user.UserID, CompanyCode: user.CompanyCode, UserName: user.UserName, Password: user.Password, payrollNo: user.payrollNo, FirstName: user.FirstName, LastName: user.LastName },
  }]],
  ['GET', /^SRShifts$/, ({ user }) => [200, slots.filter((s) => owns(user, shiftOf(s.ShiftID)))
    .sort((a, b) => a.SchedCallTime - b.SchedCallTime)
    .map((s) => ({
      SiteID: shiftOf(s.ShiftID).SiteID, SiteName: sites.get(shiftOf(s.ShiftID).SiteID).SiteName,
      SlotTypeID: s.SlotTypeID, SlotTypeName: s.SlotTypeName, SlotTimeType: s.SlotTimeType,
      ShiftSlotID: s.ShiftSlotID, ShiftID: s.ShiftID, SchedCallTime: format(s.SchedCallTime),
    }))]],
  ['GET', /^SRShifts\/(\d+)$/, ({ user, match, query }) => {
    const slot = slots.find((s) => s.ShiftSlotID === Number(match[1]));
    const refuse = (Message) => [200, { Message, Success: false, SplitSlot: 0 }];
    if (!slot || !owns(user, shiftOf(slot.ShiftID))) return refuse('This slot is not yours');
    if (slot.SlotTimeType === 2) return refuse('This slot is already made');
    const pos = position(query);
    if (!pos) return refuse('Your position is unknown');
    if (!onSite(sites.get(shiftOf(slot.ShiftID).SiteID), pos)) return refuse('You are not on site, please go to the site and try again');
    const split = slots.find((s) => s.ShiftSlotID === slot.SplitSlot);
    slot.SlotTimeType = 2;
    if (split) split.SlotTimeType = 2;
    return [200, { Message: 'Slot made', Success: true, SplitSlot: split ? split.ShiftSlotID : 0 }];
  }],
  ['POST', /^Notification$/, ({ user, body }) => {
    if (String(body.StaffID) !== user.payrollNo) return [200, { Success: false, Message: 'Unknown staff' }];
    if (!body.Token) return [200, { Success: false, Message: 'No device token to register' }];
    tokens.set(`${user.CompanyCode}:${user.payrollNo}`, body.Token);
    return [200, { Success: true, Message: 'Token saved' }];
  }],
  ['GET', /^Incident\/(\d+)$/, ({ user, match, query }) => {
    const shift = shiftOf(match[1]);
    const site = owns(user, shift) ? sites.get(shift.SiteID) : null;
    if (!onSite(site, position(query))) {
      return [200, { Success: false, Message: 'You are not on site, please go to the site and try again', SiteName: '', SiteID: '', Adr: '' }];
    }
    return [200, { Success: true, Message: '', SiteName: site.SiteName, SiteID: site.SiteID, Adr: site.Adr }];
  }],
  ['GET', /^TrackStaff\/(\d+)$/, ({ user, match, query }) => {
    const site = sites.get(Number(match[1]));
    const pos = position(query);
    if (!site || !pos) return [200, { Success: false, Message: 'Unknown site or position' }];
    const here = onSite(site, pos);
    positions.push({ CompanyCode: user.CompanyCode, PayrollNo: user.payrollNo, SiteID: site.SiteID, ...pos, OnSite: here, Time: new Date() });
    return [200, { Success: here, Message: here ? 'On site' : 'Not on site' }];
  }],
  ['GET', /^Incident$/, ({ user }) => [200, {
    Success: true, Message: '', NumberOfIncident: incidents.filter((i) => i.CompanyCode === user.CompanyCode).length,
  }]],
  ['POST', /^Incident$/, ({ user, body }) => {
    if (!sites.has(Number(body.SiteID))) return [200, { Success: false, Message: 'Unknown site' }];
    incidents.push({ ...body, CompanyCode: user.CompanyCode, PayrollNo: user.payrollNo });
    return [200, { Success: true, Message: `Incident ${body.IncidentNumber} added` }];
  }],
  ['POST', /^FileUploadIncident$/, ({ req, raw }) => {
    const boundary = /boundary=(?:"([^"]+)"|([^;]+))/.exec(req.headers['content-type'] || '');
    const file = boundary && multipartFile(raw, boundary[1] || boundary[2]);
    if (!file) return [400, { Success: false, Message: 'No attachment' }];
    fs.writeFileSync(path.join(uploads, path.basename(file.name)), file.content);
    return [200, { Success: true, Message: `${path.basename(file.name)} saved` }];
  }],
  ['POST', /^Duress$/, ({ user, body }) => {
    alerts.push({ CompanyCode: user.CompanyCode, PayrollNo: user.payrollNo, Lat: body.Lat, Lgn: body.Lgn, Time: new Date() });
    return [200, { Success: true, Message: 'Alert received' }];
  }],
  ['GET', /^SRAbsence$/, ({ user }) => [200, absences.filter((a) => owns(user, a)).map((a) => ({
    AbsenceID: a.AbsenceID, AbsenceDate: `${format(a.AbsenceDate).split('T')[0]}T00:00:00`, AbsReason: a.AbsReason, DayPart: a.DayPart, StaffID: Number(a.PayrollNo),
  }))]],
  ['POST', /^SRAbsence$/, ({ user, body }) => {
    if (!body.AbsenceType) return [200, { Success: false, Message: 'No absence type was chosen' }];
    if (String(body.StaffID) !== user.payrollNo) return [200, { Success: false, Message: 'Unknown staff' }];
    const dates = String(body.AbsenceDate || '').split('_');
    const types = String(body.AbsenceType).split('_');
    const parts = String(body.DayPart || '').split('_');
    let recorded = 0;
    types.forEach((type, i) => {
      const d = /^(\d+)\/(\d+)\/(\d+)$/.exec(dates[i] || '');
      if (type === '' || type === '0' || !d) return;
      const day = new Date(Number(d[3]), Number(d[2]) - 1, Number(d[1]));
      const same = absences.findIndex((a) => owns(user, a) && a.AbsenceDate.getTime() === day.getTime());
      if (same >= 0) absences.splice(same, 1);
      absences.push({ CompanyCode: user.CompanyCode, PayrollNo: user.payrollNo, AbsenceID: ++absenceID, AbsenceDate: day, AbsReason: type, DayPart: parts[i] || '0' });
      recorded++;
    });
    return recorded ? [200, { Success: true, Message: `${recorded} day(s) recorded` }] : [200, { Success: false, Message: 'No day was selected' }];
  }],
  ['GET', /^ScheduledShifts$/, ({ user, query }) => {
    const from = startOfToday();
    const to = new Date(from);
    if (query.get('Filter') === 'M') to.setMonth(to.getMonth() + 1); else to.setDate(to.getDate() + 7);
    return [200, shifts.filter((s) => owns(user, s) && s.StartDateTime >= from && s.StartDateTime < to)
      .sort((a, b) => a.StartDateTime - b.StartDateTime)
      .map((s) => ({ ShiftID: s.ShiftID, SiteName: sites.get(s.SiteID).SiteName, StartDateTime: format(s.StartDateTime), FinishDateTime: format(s.FinishDateTime), Confirmed: s.Confirmed }))];
  }],
];
const notifApi = [
  ['POST', /^ShiftsConfirmation$/, ({ user, body }) => {
    if (Number(body.ID) !== Number(user.payrollNo) || Number(body.CompanyCode) !== user.CompanyCode) return [200, { Success: false, Message: 'Unknown staff' }];
    const mine = String(body.ShiftID || '').split('_').map(shiftOf).filter((s) => owns(user, s));
    mine.forEach((s) => { s.Confirmed = true; });
    return [200, { Success: mine.length > 0, Message: `${mine.length} shift(s) confirmed` }];
  }],
  ['POST', /^StaffDutyPerformance$/, ({ user, body }) => {
    const time = (t) => { const m = /^(\d+)-(\d+)-(\d+) (\d+):(\d+)$/.exec(t || ''); return m && new Date(m[1], m[2] - 1, m[3], m[4], m[5]); };
    const from = time(body.StartTime);
    const to = time(body.FinishTime);
    if (!from || !to || Number(body.StaffID) !== Number(user.payrollNo)) return [400, { Message: 'Bad period or staff' }];
    const lstShifts = duties.filter((d) => owns(user, d) && d.StartTime >= from && d.StartTime <= to).map((d) => ({
      ClientSiteID: d.SiteID, ClientSiteName: sites.get(d.SiteID).SiteName, StartTime: format(d.StartTime), EndTime: format(d.EndTime),
      NoHours: d.EndTime ? Math.round((d.EndTime - d.StartTime) / 36e4) / 10 : 0,
    }));
    return [200, { Staff: { lstShifts } }];
  }],
];

function multipartFile(raw, boundary) {
  const text = raw.toString('latin1');
  for (const part of text.split(`--${boundary}`)) {
    const head = part.indexOf('\r\n\r\n');
    const name = /filename="([^"]*)"/.exec(part.slice(0, head));
    if (head > 0 && name && /name="attachment"/.test(part.slice(0, head))) {
      return { name: name[1], content: Buffer.from(part.slice(head + 4, part.length - 2), 'latin1') };
    }
  }
  return null;
}

function handle(req, raw) {
  const url = new URL(req.url, 'http://localhost');
  const prefix = /^\/NotifAPI\/api\//.test(url.pathname) ? '/NotifAPI/api/' : '/api/';
  const routes = prefix === '/api/' ? api : notifApi;
  const rest = url.pathname.startsWith(prefix) ? url.pathname.slice(prefix.length) : null;
  const route = rest !== null && routes.find(([method, pattern]) => method === req.method && pattern.test(rest));
  if (!route) return [404, { Success: false, Message: 'Not found' }];

  const c = credentials(req);
  if (!c) return [401, { Success: false, Message: 'Authorization refused' }];
  if (!(c.version >= data.minVersionCode)) return [505, { Success: false, Message: 'You must update the app' }];
  const user = findUser(c);
  const company = data.companies.find((co) => co.CompanyCode === c.company);
  if (rest === 'Authentification') {
    if (!user) return [406, 'Wrong company code, user name or password'];
    if (!company || !company.Active) return [406, 'Your company is not active'];
  } else if (!user || !company || !company.Active) {
    return [401, { Success: false, Message: 'Authorization refused' }];
  }
  let body = {};
  if (req.method === 'POST' && !/multipart/.test(req.headers['content-type'] || '')) {
    // JSON is UTF-8: a body in another encoding is refused, as strict servers do.
    try { body = JSON.parse(new TextDecoder('utf-8', { fatal: true }).decode(raw) || '{}'); } catch (e) { return [400, { Success: false, Message: 'Bad JSON' }]; }
  }
  return route[2]({ req, raw, body, user, query: url.searchParams, match: route[1].exec(rest) });
}

const server = http.createServer((req, res) => {
  const chunks = [];
  req.on('data', (c) => chunks.push(c));
  req.on('end', () => {
    let status;
    let body;
    try {
      [status, body] = handle(req, Buffer.concat(chunks));
    } catch (e) {
      [status, body] = [500, { Success: false, Message: e.message }];
    }
    const text = JSON.stringify(body);
    res.writeHead(status, { 'Content-Type': 'application/json; charset=utf-8', 'Content-Length': Buffer.byteLength(text) });
    res.end(text);
    console.log(`${req.method} ${req.url.split('?')[0]} ${status}`);
  });
});
server.listen(Number(args.port || 0), '127.0.0.1', () => {
  console.log(`listening on http://127.0.0.1:${server.address().port}`);
});
